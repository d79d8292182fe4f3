/*
 * Reports how many elements a variable holds by asking its handler on each read, so the count
 * follows later changes to the variable. The string form is that count in decimal.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVElementsIn extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    ECHVariableHandler handler;

    public BasicVElementsIn(ECHVariableHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public long getNumericValue()
    {
        return handler.getElementCount();
    }

    @Override
    public String getStringValue()
    {
        return String.valueOf(getNumericValue());
    }
    @Override public Boolean isNumeric() {return true;}
}
