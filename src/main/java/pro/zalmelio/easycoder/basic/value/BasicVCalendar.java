/*
 * Extracts one field, selected by a java.util.Calendar field constant in item, from a calendar
 * built on each read. The constructor decides which calendar: a time-zone name gives the current
 * moment in that zone, a value gives that millisecond timestamp read in GMT, and neither gives the
 * current moment in the default zone. The string form is the field's decimal number.
 */
package pro.zalmelio.easycoder.basic.value;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVCalendar extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec timezone = null;
    private ECVSpec value = null;
    private int item;

    public BasicVCalendar(int item)
    {
        this.item = item;
    }

    /**
     * isValue decides whether the argument is a timestamp or a time-zone name; only one of the two
     * fields is set.
     */
    public BasicVCalendar(ECVSpec value, int item, boolean isValue)
    {
        if (isValue)
            this.value = value;
        else
            this.timezone = value;
        this.item = item;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        long result = -1;
        if (timezone != null)
        {
            // TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so an unknown name
            // reads GMT fields.
            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(timezone.getStringValue()));
            result = calendar.get(item);
        }
        else if (value != null)
        {
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            calendar.setTime(new Date(value.getNumericValue()));
            result = calendar.get(item);
        }
        else
            result = new GregorianCalendar().get(item);
        return result;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return String.valueOf(getNumericValue());
    }
    @Override public Boolean isNumeric() {return true;}
}
