package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * Data handler for the BASIC programming language: an integer array filled at compile time
 */
public class BasicHData extends BasicHVariable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the values stored by 'data' instead of starting with fresh elements.
	 */
	@Override
	public void setProgram(ECRProgram program, boolean doInit) {
		super.setProgram(program, false);
	}

}
