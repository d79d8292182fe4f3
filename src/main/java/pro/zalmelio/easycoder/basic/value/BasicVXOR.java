/*
 * Takes the bitwise exclusive or of two numeric values, both read on each call, and gives the
 * result both as a long and as decimal text.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Bitwise exclusive or of two values. The string form is decimal.
 */
public class BasicVXOR extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value1;
    private ECVSpec value2;

    public BasicVXOR(ECVSpec value1, ECVSpec value2)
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
        // Only bits set in exactly one operand stay set: 12 ^ 10 is 1100 ^ 1010, which is 0110,
        // giving 6.
        return value1.getNumericValue() ^ value2.getNumericValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }
}
