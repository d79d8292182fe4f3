/*
 * Reports Runtime.freeMemory(), the free bytes in the current Java heap rather than in the whole
 * device, read fresh each time; the string form is that count in decimal.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVFreeMemory extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    public BasicVFreeMemory()
    {
    }

    public long getNumericValue()
    {
        Runtime rt = Runtime.getRuntime();
        return rt.freeMemory();
    }

    public String getStringValue()
    {
        return String.valueOf(getNumericValue());
    }
    @Override public Boolean isNumeric() {return true;}
}
