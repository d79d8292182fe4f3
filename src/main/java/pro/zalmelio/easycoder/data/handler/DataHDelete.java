package pro.zalmelio.easycoder.data.handler;

import pro.zalmelio.common.Preferences;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * DataHDelete handles the 'delete' keyword. It deletes a preference.
 * Syntax:
 * 
 * <pre>
 *	delete property ["key"]
 * </pre>
 * 
 * 
 */
public class DataHDelete extends ECHHandler 
{
	private static final long serialVersionUID = 1L;
	private ECVSpec key;

	public DataHDelete(int programLine, ECVSpec key)
	{
		super(programLine);
		this.key = key;
	}

	@Override
	public int execute() throws ECRException
	{
		// A null key makes this a no-op; either way execution continues at pc + 1.
		if (key != null)
		{
			Preferences.remove(key.getStringValue());
		}
		return pc + 1;
	}
}
