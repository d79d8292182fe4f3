/*
 * Executes a BASIC take statement. It subtracts the value from the variable's numeric value and
 * stores the difference in target. For example, a variable of 10 and a value of 3 store 7.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Take handler for the BASIC programming language
 * 
 */
public class BasicHTake extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECVSpec value;
    private ECHValueHolder variable;
    private ECHValueHolder target;

    public BasicHTake(int pc, ECVSpec value, ECHValueHolder variable, ECHValueHolder target)
    {
        super(pc);
        this.value = value;
        this.variable = variable;
        this.target = target;
    }

    public int execute() throws ECRException
    {
        target.setValue(variable.getNumericValue() - value.getNumericValue());
        return pc+1;
    }

}
