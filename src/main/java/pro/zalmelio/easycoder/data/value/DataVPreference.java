package pro.zalmelio.easycoder.data.value;

import pro.zalmelio.common.Preferences;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * DataVPreference enables access to a string property setting by name
 * 
 * 
 */
public class DataVPreference extends ECVSpec 
{
	private static final long serialVersionUID = 1L;

	private ECVSpec key;

	public DataVPreference(ECVSpec key)
	{
		this.key = key;
	}

	@Override
	public long getNumericValue() throws ECRException
	{
		// Stored values are strings. One that is not a decimal long, such as "12.5" or a number
		// beyond long range, reads as 0.
		try
		{
			return Long.parseLong(getStringValue());
		}
		catch (NumberFormatException e)
		{
			// return 0 if not a number format
			return 0;
		}
	}

	@Override
	public String getStringValue() throws ECRException
	{
		return Preferences.getString(key.getStringValue());
	}
}
