/*
 * Gives today's weekday as a number with Monday as 0. Calendar.DAY_OF_WEEK runs from Sunday 1 to
 * Saturday 7, so subtracting 2 maps Monday to 0 and Saturday to 5, and adding 7 turns Sunday's -1
 * into 6.
 */
package pro.zalmelio.easycoder.basic.value;

import java.util.Calendar;
import java.util.GregorianCalendar;

import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVDay extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    public BasicVDay()
    {
    }

    public long getNumericValue()
    {
        GregorianCalendar calendar = new GregorianCalendar();
        int result = (calendar.get(Calendar.DAY_OF_WEEK) - 2);
        if (result < 0)
            result += 7;
        return result;
    }

    public String getStringValue()
    {
        return String.valueOf(getNumericValue());
    }
    @Override public Boolean isNumeric() {return true;}
}
