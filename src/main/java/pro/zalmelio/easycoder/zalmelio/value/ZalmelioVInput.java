/*
 * Exposes the text stored in the program's user data under the key "InputValue" as a non-numeric
 * value. Its number is always zero.
 */
package pro.zalmelio.easycoder.zalmelio.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioVInput extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private final ECRProgram program;

	@Override
	public Boolean isNumeric() {
		return false;
	}

	public ZalmelioVInput(ECRProgram program) {
		this.program = program;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		// A null entry gives null, and a non-String entry makes the cast throw.
		return (String) program.getUserData("InputValue");
	}

}
