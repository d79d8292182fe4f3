/*
 * Converts between a character and its code. Reading numerically returns the code of the wrapped
 * string's first character, so "A" gives 65; reading as a string turns the wrapped number into one
 * character, so 65 gives "A". isNumeric reports the opposite of the wrapped value's flag.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVAscii extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value;

    public BasicVAscii(ECVSpec value)
    {
        this.value = value;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return value.getStringValue().charAt(0);
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return "" + (char) value.getNumericValue();
    }
    @Override public Boolean isNumeric() {return !Boolean.TRUE.equals(value.isNumeric());}
}
