/*
 * Extracts a substring, reading the string, start and end afresh on each call. The end index has
 * special meanings: -1 takes everything from start, 0 takes one character at start, and otherwise
 * end is exclusive.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVChars extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    ECVSpec string;
    ECVSpec start;
    ECVSpec end;

    public BasicVChars(ECVSpec string, ECVSpec start, ECVSpec end)
    {
        this.string = string;
        this.start = start;
        this.end = end;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return longValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        String source = string.getStringValue();
        int from = start.getIntegerValue();
        int to = end.getIntegerValue();
        // A negative start, or one at or past the length, is moved to the last character; an empty
        // source leaves from at -1, and the result is "".
        if (from < 0)
            from = source.length() - 1;
        if (from >= source.length())
            from = source.length() - 1;
        // An end at or beyond the length becomes length - 1, so "hello" with start 1 and end 9
        // gives "ell", while end 3 gives "el".
        if (to >= source.length())
            to = source.length() - 1;
        String result;
        if (from < 0)
        {
            result = "";
        }
        else
        {
            switch (to)
            {
            case -1:
                result = source.substring(from);
                break;
            case 0:
                result = source.substring(from, from + 1);
                break;
            default:
                if (to >= source.length())
                    to = source.length() - 1;
                result = source.substring(from, to);
            }
        }
        return result;
    }
    @Override public Boolean isNumeric() {return false;}
}
