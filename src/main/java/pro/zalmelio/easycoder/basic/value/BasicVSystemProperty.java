/*
 * Looks up a system property whose name is read from a value on each call; the numeric form is
 * longValue of the result.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * A Java system property, or "" if it is not set.
 */
public class BasicVSystemProperty extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECVSpec name;

    public BasicVSystemProperty(ECVSpec name)
    {
        this.name = name;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return longValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        // The default "" makes an unset property give empty text instead of null.
        return System.getProperty(name.getStringValue(), "");
    }

    @Override
    public Boolean isNumeric() {return false;}
}
