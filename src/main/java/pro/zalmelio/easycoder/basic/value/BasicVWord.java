package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * One word of a value. Words are separated by runs of white space. The index is zero-based and a
 * negative index means the last word; an index out of range gives "".
 */
public class BasicVWord extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    ECVSpec value;
    ECVSpec index;
    boolean lines;

    public BasicVWord(ECVSpec value, ECVSpec index)
    {
        this(value, index, false);
    }

    /**
     * @param lines true to split into lines instead of words
     */
    BasicVWord(ECVSpec value, ECVSpec index, boolean lines)
    {
        this.value = value;
        this.index = index;
        this.lines = lines;
    }

    /**
     * Blank text has no words and empty text has no lines.
     */
    String[] split() throws ECRException
    {
        String text = value.getStringValue();
        if (!lines)
            text = text.trim();
        return text.isEmpty() ? new String[0] : text.split(lines ? "\n" : "\\s+");
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return longValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        String[] items = split();
        int i = index.getIntegerValue();
        if (i < 0)
            i = items.length - 1;
        return (i >= 0 && i < items.length) ? items[i] : "";
    }

    @Override
    public Boolean isNumeric() {return false;}
}
