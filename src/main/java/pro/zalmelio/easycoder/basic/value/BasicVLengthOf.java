/*
 * Measures a value's string form on every reading and gives the count both as a number and as
 * decimal text.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The number of characters in a value.
 */
public class BasicVLengthOf extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value;

    public BasicVLengthOf(ECVSpec value)
    {
        this.value = value;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        // String.length counts UTF-16 units, so "abc" gives 3 and "" gives 0.
        return value.getStringValue().length();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }

    @Override
    public Boolean isNumeric() {return true;}
}
