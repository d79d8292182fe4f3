/*
 * Resolves a name to a program symbol at run time: the name value is read on each call and passed
 * to the program's findHandler. A variable answers with its own string form and a constant with
 * String.valueOf of its value. Any other handler, or no match, gives empty text.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.handler.ECHConstant;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The value of the variable or constant whose name is given at run time; "" if there is none.
 */
public class BasicVLookup extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECRProgram program;
    private ECVSpec name;

    public BasicVLookup(ECRProgram program, ECVSpec name)
    {
        this.program = program;
        this.name = name;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return longValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        // Because the name is read again on each call, a changing name can reach different symbols
        // between readings.
        ECHHandler handler = program.findHandler(name.getStringValue());
        if (handler instanceof ECHVariableHandler)
            return ((ECHVariableHandler) handler).getStringValue();
        // String.valueOf turns a null constant value into the text "null".
        if (handler instanceof ECHConstant)
            return String.valueOf(((ECHConstant) handler).getValue());
        return "";
    }

    @Override
    public Boolean isNumeric() {return false;}
}
