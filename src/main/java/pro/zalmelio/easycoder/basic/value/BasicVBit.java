/*
 * Reads one bit of a numeric value on demand, so each call evaluates both the bit and the value
 * specs again.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * One bit of a value, 0 or 1; bit 0 is the lowest.
 */
public class BasicVBit extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec bit;
    private ECVSpec value;

    public BasicVBit(ECVSpec bit, ECVSpec value)
    {
        this.bit = bit;
        this.value = value;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        // Example: value 6 is 110 in binary; bit 1 gives 6 >> 1 = 3, then 3 & 1 = 1, while bit 0
        // gives 0. The shift keeps the sign, so bit 63 of a negative value is 1.
        return (value.getNumericValue() >> bit.getIntegerValue()) & 1;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        // The string is always "0" or "1".
        return getNumericValue() + "";
    }

    @Override
    public Boolean isNumeric() {return true;}
}
