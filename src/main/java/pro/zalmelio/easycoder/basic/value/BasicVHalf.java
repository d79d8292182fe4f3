/*
 * Halves the wrapped number with long division, so odd values round toward zero: 7 gives 3 and -7
 * gives -3. The string form is the decimal result.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVHalf extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    ECVSpec value;

    public BasicVHalf(ECVSpec value)
    {
        this.value = value;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return value.getNumericValue() / 2;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return String.valueOf(getNumericValue());
    }
    @Override public Boolean isNumeric() {return true;}
}
