/*
 * Executes a BASIC set statement in one of two forms: a BASIC variable sets itself through its own
 * set method, or an integer value is passed to a variable handler's newData. If neither form is
 * fully set up, nothing happens and execution moves on.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Set verb handler for the BASIC programming language
 * 
 */
public class BasicHSet extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private BasicHVariable variable = null;
    private ECHVariableHandler variableHandler;
    private ECVSpec value;
    
    /**
     * Statement: set <i-variable>|<r-variable>|<s-variable>
     * 
     * @param pc Program counter
     * @param variable Variable to set
     */
    public BasicHSet(int pc, BasicHVariable variable)
    {
        super(pc);
        this.variable = variable;
    }
    
    public BasicHSet(int pc, ECHVariableHandler variableHandler, ECVSpec value)
    {
        super(pc);
        this.variableHandler = variableHandler;
        this.value = value;
    }

    public int execute() throws ECRException
    {
        if ( variable != null )
            variable.set();
        else if ( variableHandler != null && value != null )
            variableHandler.newData(value.getIntegerValue());
        return pc+1;
    }

}
