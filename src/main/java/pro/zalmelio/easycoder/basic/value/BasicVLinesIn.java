package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The number of lines in a value.
 */
public class BasicVLinesIn extends BasicVWordsIn
{
    private static final long serialVersionUID = 1L;

    public BasicVLinesIn(ECVSpec value)
    {
        super(value, true);
    }
}
