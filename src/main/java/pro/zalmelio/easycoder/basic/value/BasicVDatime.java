/*
 * Converts a date and time between a millisecond timestamp and text. With no value it uses the
 * current time; a numeric value is taken as a timestamp; a text value is split into day, month,
 * year, hour, minute and second. The string form formats a timestamp with a pattern, "dd/MM/yyyy
 * HH:mm" unless a format is given, and passes text through unchanged.
 */
package pro.zalmelio.easycoder.basic.value;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.util.ECUUtil;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVDatime extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec value = null;
    private ECVSpec format = null;

    public BasicVDatime()
    {
    }

    public BasicVDatime(ECVSpec value)
    {
        this.value = value;
    }

    public BasicVDatime(ECVSpec value, ECVSpec format)
    {
        this.value = value;
        this.format = format;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        long result;
        // A numeric value is already a millisecond timestamp.
        if (value != null && Boolean.TRUE.equals(value.isNumeric()))
        {
            result = value.getNumericValue();
        }
        else if (value != null)
        {
            int year = 0, month = 1, day = 1, hour = 0, minute = 0, second = 0;
            String s = value.getStringValue();
            // Fields are separated by single spaces. Once the parts run out, the array access
            // throws and is caught, so later fields keep their defaults; for example, three parts
            // give that day at 00:00:00.
            String[] p = s.split(" ");
            try
            {
                day = ECUUtil.getInt(p[0]);
                month = ECUUtil.getInt(p[1]);
                year = ECUUtil.getInt(p[2]);
                hour = ECUUtil.getInt(p[3]);
                minute = ECUUtil.getInt(p[4]);
                second = ECUUtil.getInt(p[5]);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
            }
            Calendar cal = new GregorianCalendar();
            // Calendar.set leaves the millisecond field alone, so the result carries the
            // millisecond of the current time.
            cal.set(year, month - 1, day, hour, minute, second);
            result = cal.getTime().getTime();
        }
        else
        {
            result = new Date().getTime();
        }
        return result;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        String result;
        // With no value, the current time is stored as a constant, so every later read of this
        // node returns that same moment.
        if (value == null)
            value = new ECVConstant(getNumericValue());
        if (Boolean.TRUE.equals(value.isNumeric()))
        {
            String pattern = "dd/MM/yyyy HH:mm";
            if (format != null)
                pattern = format.getStringValue();
            // SimpleDateFormat uses the default locale and time zone; a format string that is not
            // a valid pattern makes its constructor throw IllegalArgumentException.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            result = formatter.format(new Date(value.getNumericValue()));
        }
        else
        {
            result = value.getStringValue();
        }
        return result;
    }
    @Override public Boolean isNumeric() {return format == null && !Boolean.TRUE.equals(value.isNumeric());}
}
