/*
 * The string form looks up the program's background registered under "basic", which must be a
 * BasicRBackground, and returns its directory. Numeric reads always give 0, and the node reports
 * itself non-numeric.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.basic.runtime.BasicRBackground;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVFilePath extends ECVSpec
{
	private static final long serialVersionUID = 1L;

	ECRProgram program;

	public BasicVFilePath(ECRProgram program)
	{
		this.program = program;
	}

	/* (non-Javadoc)
	 * @see pro.zalmelio.easycoder.value.ECVSpec#getNumericValue()
	 */
	@Override
	public long getNumericValue()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see pro.zalmelio.easycoder.value.ECVSpec#getStringValue()
	 */
	@Override
	public String getStringValue() throws ECRException
	{
		BasicRBackground bg = (BasicRBackground) program.getBackground("basic");
		return bg.getDirectory();
	}
    @Override public Boolean isNumeric() {return false;}
}
