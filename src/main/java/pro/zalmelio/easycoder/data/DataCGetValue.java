/*
 * Compiles a preference lookup in a script value. An optional 'the' is skipped, then 'preference'
 * or 'property' followed by a key value gives a DataVPreference that reads the stored string at
 * runtime.
 */
package pro.zalmelio.easycoder.data;

import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetValue;
import pro.zalmelio.easycoder.data.value.DataVPreference;
import pro.zalmelio.easycoder.value.ECVSpec;

public class DataCGetValue extends ECGetValue
{
	/*
	 * Returns the value represented by the next tokens
	 * 
	 * @see pro.zalmelio.easycoder.compiler.ECGetValue#getValue(pro.zalmelio.easycoder.
	 * compiler.ECCompiler)
	 */
	@Override
	public ECVSpec getValue(ECCompiler compiler) throws ECException
	{
		this.compiler = compiler;
		ECVSpec value = null;

		if (tokenIs("the"))
		{
			getNextToken();
		}

		// Any other token leaves the result null, and nothing past an optional 'the' is consumed.
		if (tokenIs("preference") || tokenIs("property"))
		{
			// [string-expression] -- preference
			numeric = false;
			value = new DataVPreference(getNextValue());
		}

		return value;
	}
}
