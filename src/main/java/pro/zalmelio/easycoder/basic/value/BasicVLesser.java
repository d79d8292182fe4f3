/*
 * Gives the smaller of two numeric values, reading both on each call, with the decimal text of
 * that number as its string form.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVLesser extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    ECVSpec value1;
    ECVSpec value2;

    public BasicVLesser(ECVSpec value1, ECVSpec value2)
    {
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        // value1 is read before value2, so any effects of reading them happen in that order.
        long result = value1.getNumericValue();
        long n = value2.getNumericValue();
        // The smaller of two values, so 4 and 9 give 4.
        if (result >= n)
            result = n;
        // When the two are equal, value2's reading is returned, which is the same number.
        return result;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }

    @Override
    public Boolean isNumeric() {return true;}
}
