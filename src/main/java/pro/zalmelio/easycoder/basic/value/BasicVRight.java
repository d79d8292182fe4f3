/*
 * Gives the end of a value's text, its length taken from a count that is read as an integer on
 * every call.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The last count characters of a value; a count outside 0..length is clamped.
 */
public class BasicVRight extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value;
    private ECVSpec count;

    public BasicVRight(ECVSpec value, ECVSpec count)
    {
        this.value = value;
        this.count = count;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return longValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        String s = value.getStringValue();
        // The clamped count is subtracted from the length to find the start: "hello" with count 2
        // starts at 3 and gives "lo", 9 clamps to 5 and gives the whole word, and a negative count
        // gives "".
        return s.substring(s.length() - Math.max(0, Math.min(count.getIntegerValue(), s.length())));
    }

    @Override
    public Boolean isNumeric() {return false;}
}
