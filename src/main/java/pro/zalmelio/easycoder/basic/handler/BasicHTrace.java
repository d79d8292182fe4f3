/*
 * Executes a BASIC trace statement in one of two forms: a toggle string passed to program.trace,
 * or a list of variable handlers given to program.setTrace.
 */
package pro.zalmelio.easycoder.basic.handler;

import java.util.List;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

/**
 * Trace verb handler for the BASIC programming language
 * 
 */
public class BasicHTrace extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private String toggle;
    private List<ECHVariableHandler> list;

    public BasicHTrace(int pc, String toggle)
    {
        super(pc);
        this.toggle = toggle;
    }

    public BasicHTrace(int pc, List<ECHVariableHandler> list)
    {
        super(pc);
        this.list = list;
    }

    public int execute()
    {
        // A non-null toggle takes precedence. Otherwise the list is passed on, even when it is
        // null.
        if ( toggle != null )
            program.trace(toggle);
        else
            program.setTrace(list);
        return pc+1;
    }

}
