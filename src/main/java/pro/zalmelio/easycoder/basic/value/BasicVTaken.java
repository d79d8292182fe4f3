package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The first value taken from the second, so "3 taken from 10" gives 7. The string form is decimal.
 */
public class BasicVTaken extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value1;
    private ECVSpec value2;

    public BasicVTaken(ECVSpec value1, ECVSpec value2)
    {
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public Boolean isNumeric()
    {
        return true;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return value2.getNumericValue() - value1.getNumericValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }
}
