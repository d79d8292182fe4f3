package pro.zalmelio.easycoder.data.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.data.handler.DataHSet;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * DataKSet handles the 'set' keyword. Syntax is:
 * 
 * <pre>
 * set property|preference ['key'] to here|&lt;value&gt;
 * </pre>
 * 
 * 'here' will cause the current value of the program counter to be set for
 * the preference.
 * 
 * 
 */
public class DataKSet extends ECKHandler
{
	/**
	 * Deals with the EasyCoder keyword 'set' This command is used to set a
	 * property in the Android Preferences mechanism.
	 * 
	 * @return a new handler instance for deployment in the keyword list.
	 * @throws ECException
	 */
	@Override
	public ECHHandler handleKeyword() throws ECException
	{
		ECHHandler handler = null;
		getNextToken();
		// 'preference' and 'property' are synonyms; any other word gives null.
		if (tokenIs("preference") || tokenIs("property"))
		{
			ECVSpec key = getNextValue();
			skip("to");
			// 'here' gives a key-only handler, which stores the program counter when it runs.
			if(tokenIs("here")) {
				handler = new DataHSet(programLine, key);
			}else {
				ECVSpec value = getValue();
				handler = new DataHSet(programLine, key, value);
			}
		}
		return handler;
	}
}
