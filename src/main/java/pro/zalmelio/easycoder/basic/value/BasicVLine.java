package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * One line of a value, indexed as BasicVWord indexes words.
 */
public class BasicVLine extends BasicVWord
{
    private static final long serialVersionUID = 1L;

    public BasicVLine(ECVSpec value, ECVSpec index)
    {
        super(value, index, true);
    }
}
