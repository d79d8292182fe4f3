/*
 * Executes a BASIC return statement, choosing between two behaviours by whether a value was given.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * return verb handler for the BASIC programming language
 * 
 */
public class BasicHReturn extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECVSpec value;

    public BasicHReturn(int pc)
    {
        super(pc);
    }

    public BasicHReturn(int pc, ECVSpec value)
    {
        super(pc);
        this.value = value;
    }

    public int execute() throws ECRException
    {
        int newpc = 0;
        // With a value, the statement answers an external event: the value is handed to the
        // program and execution moves on. Without one, execution resumes at the program counter
        // popped from the program.
        if ( value != null )
        {
            program.setExternalEventReturnValue(value);
            newpc = pc + 1;
        }
        else
            newpc = program.popPC();
        return newpc;
    }

}
