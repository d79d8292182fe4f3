/*
 * Multiplies two numeric values that are read fresh on each call, and gives the product both as a
 * long and as decimal text.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Product of two values. The string form is decimal, and long overflow wraps.
 */
public class BasicVMultiplied extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value1;
    private ECVSpec value2;

    public BasicVMultiplied(ECVSpec value1, ECVSpec value2)
    {
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public Boolean isNumeric()
    {
        return true;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        // Long multiplication wraps silently: Long.MAX_VALUE times 2 gives -2.
        return value1.getNumericValue() * value2.getNumericValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        // The string form computes the product again, so both operands are read a second time.
        return getNumericValue() + "";
    }
}
