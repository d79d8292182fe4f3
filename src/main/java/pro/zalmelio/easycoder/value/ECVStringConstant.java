/*
 * A fixed string value that can be compared and used as a hash key. Equality and hash code depend
 * only on the text, and ordering compares the string forms of any two specifiers.
 */
package pro.zalmelio.easycoder.value;

import android.support.annotation.NonNull;

import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * A class for an ECVStringConstant
 */
public class ECVStringConstant extends ECVSpec implements Comparable<ECVSpec>
	{
	private static final long serialVersionUID = 1L;

    private String value;

	public ECVStringConstant(String string) { value = string; }

	@Override
    public long getNumericValue()
        {
        long l = 0;
        try
            {
            // Whole-number text such as "42" gives 42. Anything else, such as "4x" or a number
            // beyond the long range, leaves the result at 0.
            l = Long.parseLong(value);
            }
        catch (NumberFormatException e)
            {
            }
        return l;
        }

	@Override
    public String getStringValue() {return value;}

    @Override
    public String toString() {return getStringValue();}

    @Override
    public Boolean isNumeric() {return false;}

    @Override
	public boolean equals(Object o)
	{
		if(this == o)
			return true;
		// Only another ECVStringConstant can be equal, even when a different kind of specifier has
		// the same text.
		if(!(o instanceof ECVStringConstant))
			return false;
		ECVStringConstant that = (ECVStringConstant)o;
		return this.value.equals(that.value);
	}

	@Override
	public int hashCode()
	{
		return value.hashCode();
	}

	@Override
	public int compareTo(@NonNull ECVSpec that)
	{
		try
		{
			// Ordering follows Java string comparison, so "10" sorts before "9". If reading a
			// string form fails, the method falls through to 0 and treats the two as equal.
			return this.getStringValue().compareTo(that.getStringValue());
		}
		catch(ECRException e)
		{
			//Stub exception, there's not really any reason for this to throw if ECVSpec works correctly
		}
		return 0;
	}
	}
