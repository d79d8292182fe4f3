/*
 * Executes a BASIC toggle statement, flipping a numeric flag. A value of zero becomes 1, and any
 * non-zero value, such as 5 or -1, becomes 0.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Toggle verb handler for the BASIC programming language
 * 
 */
public class BasicHToggle extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECHValueHolder variable;

    public BasicHToggle(int pc, ECHValueHolder variable)
    {
        super(pc);
        this.variable = variable;
    }

    public int execute() throws ECRException
    {
        variable.setValue(variable.getNumericValue() == 0 ? 1L : 0L);
        return pc+1;
    }

}
