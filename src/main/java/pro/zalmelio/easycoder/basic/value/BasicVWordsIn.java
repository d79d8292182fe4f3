/*
 * Counts the pieces that BasicVWord.split yields: words by default, or lines when the
 * package-private constructor passes true, which is how BasicVLinesIn uses it.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The number of words in a value, split as BasicVWord splits them.
 */
public class BasicVWordsIn extends BasicVWord
{
    private static final long serialVersionUID = 1L;

    public BasicVWordsIn(ECVSpec value)
    {
        this(value, false);
    }

    BasicVWordsIn(ECVSpec value, boolean lines)
    {
        // The index is null because counting never reads it; getStringValue is overridden here, so
        // the inherited index lookup is never reached.
        super(value, null, lines);
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        // Blank text gives 0, and "a b\nc" gives 3 words or 2 lines.
        return split().length;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }

    @Override
    public Boolean isNumeric() {return true;}
}
