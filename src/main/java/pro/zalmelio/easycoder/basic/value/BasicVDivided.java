/*
 * Divides the first wrapped number by the second using long division, which truncates toward zero:
 * 7 and 2 give 3, while -7 and 2 give -3. A zero divisor throws ArithmeticException. The string
 * form is the decimal quotient.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVDivided extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value1;
    private ECVSpec value2;

    public BasicVDivided(ECVSpec value1, ECVSpec value2)
    {
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return value1.getNumericValue() / value2.getNumericValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }
    @Override public Boolean isNumeric() {return true;}
}
