/*
 * Converts a density-independent size into pixels when it is read. The wrapped value is scaled by
 * the screen density from ScriptOwner, and the string form is that pixel count as text.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVDips extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private ECVSpec dips;
	private ECRProgram program;

	public AndroidVDips(ECRProgram program, ECVSpec dips) {
		this.program = program;
		this.dips = dips;
	}

	@Override
	public long getNumericValue() throws ECRException {
		float scale = ScriptOwner.getDensity();
		// Adding 0.5 before the cast rounds positive results to the nearest pixel. For example, 10
		// dips at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 27.
		return (long) (dips.getNumericValue() * scale + 0.5f);
	}

	@Override
	public String getStringValue() throws ECRException {
		return String.valueOf(getNumericValue());
	}

}
