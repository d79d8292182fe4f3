/*
 * Converts a date between a millisecond timestamp and text. If the wrapped value is numeric, it is
 * used as the timestamp, and the string form is that timestamp in the default locale's short date
 * style. Otherwise the wrapped text passes through as the string form and is parsed into a
 * timestamp for numeric reads. isNumeric reports the opposite of the wrapped value's flag.
 */
package pro.zalmelio.easycoder.basic.value;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.util.ECUUtil;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVDate extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value;

    public BasicVDate(ECVSpec value)
    {
        this.value = value;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        if (Boolean.TRUE.equals(value.isNumeric()))
        {
            return value.getNumericValue();
        }
        else
        {
            // Reads day from chars 0-1, month (1 to 12) from 3-4 and year from 6 onward, with today's
            // values as defaults. A string under 6 characters makes substring throw.
            String s = value.getStringValue();
            int myDay = ECUUtil.getInt(s.substring(0, 2), new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
            // Subtracting 1 converts the 1-based month in the text to Calendar's 0-based month.
            int myMonth = ECUUtil.getInt(s.substring(3, 5), new GregorianCalendar().get(Calendar.MONTH) + 1) - 1;
            int myYear = ECUUtil.getInt(s.substring(6), new GregorianCalendar().get(Calendar.YEAR));
            // The three-argument constructor sets the time to midnight in the default time zone,
            // so the timestamp marks the start of that day.
            GregorianCalendar calendar = new GregorianCalendar(myYear, myMonth, myDay);
            return calendar.getTime().getTime();
        }
    }

    @Override
    public String getStringValue() throws ECRException
    {
        String result;
        if (Boolean.TRUE.equals(value.isNumeric()))
        {
            DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
            result = format.format(new Date(value.getNumericValue()));
        }
        else
        {
            result = value.getStringValue();
        }
        return result;
    }
    @Override public Boolean isNumeric() {return !Boolean.TRUE.equals(value.isNumeric());}
}
