/*
 * Squares a numeric value and gives the result both as a long and as decimal text.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * A value multiplied by itself.
 */
public class BasicVSquare extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value;

    public BasicVSquare(ECVSpec value)
    {
        this.value = value;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        // The value is read once and reused, so both factors are the same number: 7 gives 49.
        // Results beyond the long range wrap.
        long n = value.getNumericValue();
        return n * n;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }

    @Override
    public Boolean isNumeric() {return true;}
}
