/*
 * Executes a BASIC stop statement by closing the given process, if one was supplied, then moving
 * on. With a null process it only advances.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Stop verb handler for the BASIC programming language
 * 
 */
public class BasicHStop extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private BasicHProcess process = null;

    public BasicHStop(int pc, BasicHProcess process)
    {
        super(pc);
        this.process = process;
    }

    public int execute() throws ECRException
    {
        if ( process != null )
            process.close();
        return pc+1;
    }

}
