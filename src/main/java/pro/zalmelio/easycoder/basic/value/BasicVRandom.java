package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * A fresh random number from 0 up to but not including the range on every reading; 0 if the
 * range is not positive.
 */
public class BasicVRandom extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec range;

    public BasicVRandom(ECVSpec range)
    {
        this.range = range;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        long n = range.getNumericValue();
        return n > 0 ? (long) (Math.random() * n) : 0;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }

    @Override
    public Boolean isNumeric() {return true;}
}
