package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The current time in milliseconds since the epoch ("time" and "the millisecond").
 */
public class BasicVMillisecond extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    @Override
    public long getNumericValue()
    {
        return System.currentTimeMillis();
    }

    @Override
    public String getStringValue()
    {
        return String.valueOf(getNumericValue());
    }

    @Override
    public Boolean isNumeric() {return true;}
}
