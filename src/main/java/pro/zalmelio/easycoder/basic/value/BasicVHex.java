package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Hexadecimal both ways: a number gives its hex string, and a hex string gives its number.
 */
public class BasicVHex extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value;

    public BasicVHex(ECVSpec value)
    {
        this.value = value;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        // Text that is not hex, such as "xyz", gives 0.
        try
        {
            return Long.parseLong(value.getStringValue(), 16);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return Long.toHexString(value.getNumericValue());
    }

    @Override
    public Boolean isNumeric() {return !Boolean.TRUE.equals(value.isNumeric());}
}
