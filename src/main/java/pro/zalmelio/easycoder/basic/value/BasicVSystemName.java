/*
 * Reads the os.name system property on each call and falls back to empty text; the numeric form is
 * fixed at 0.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The name of the operating system.
 */
public class BasicVSystemName extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    @Override
    public long getNumericValue()
    {
        return 0;
    }

    @Override
    public String getStringValue()
    {
        return System.getProperty("os.name", "");
    }

    @Override
    public Boolean isNumeric() {return false;}
}
