package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;

/**
 * 'setready' verb handler for the BASIC programming language
 * 
 */
public class BasicHSetReady extends ECHHandler
{
    private static final long serialVersionUID = 1L;

    public BasicHSetReady(int pc)
    {
        super(pc);
    }

    public int execute()
    {
        // The program keeps running after releasing its parent.
        program.releaseParent();
        return pc+1;
    }

}
