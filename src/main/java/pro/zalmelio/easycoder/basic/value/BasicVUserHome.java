package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The user's home directory, or "" where the system has none.
 */
public class BasicVUserHome extends ECVSpec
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
        return System.getProperty("user.home", "");
    }

    @Override
    public Boolean isNumeric() {return false;}
}
