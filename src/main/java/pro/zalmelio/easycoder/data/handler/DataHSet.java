package pro.zalmelio.easycoder.data.handler;

import pro.zalmelio.common.Preferences;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * DataHSet handles the 'set' keyword.
 * Set enables the user to set a preference value. Syntax is:
 * <pre>
 * set preference 'key' to 'value'
 * </pre>
 * Without a value, the current program counter is stored.
 * 
 */
public class DataHSet extends ECHHandler 
{
	private static final long serialVersionUID = 1L;
	private ECVSpec key;
	private ECVSpec value;

	public DataHSet(int programLine, ECVSpec key, ECVSpec value)
	{
		super(programLine);
		this.key = key;
		this.value = value;
	}

	/**
	 * Key-only form used for 'here'. The value stays null, so execute stores the program counter.
	 */
	public DataHSet(int programLine, ECVSpec key)
	{
		super(programLine);
		this.key = key;
	}

	@Override
	public int execute() throws ECRException
	{
		if (key != null)
		{
			// Key and value are resolved when the line runs, not when it is compiled.
			if (value != null)
			{
				String ks = key.getStringValue();
				String vs = value.getStringValue();
				Preferences.put(ks, vs);
			}else
			{
				Preferences.put(key.getStringValue(), getPC());
			}
		}
		return pc + 1;
	}
}
