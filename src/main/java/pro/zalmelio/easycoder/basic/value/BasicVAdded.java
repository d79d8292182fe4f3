/*
 * Value node that sums two wrapped values as longs each time it is read, so later changes to the
 * operands show up on later reads. The string form is the decimal sum, so 2 and 3 give "5";
 * overflow wraps as in Java long arithmetic.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVAdded extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value1;
    private ECVSpec value2;

    public BasicVAdded(ECVSpec value1, ECVSpec value2)
    {
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return value1.getNumericValue() + value2.getNumericValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }
    @Override public Boolean isNumeric() {return true;}
}
