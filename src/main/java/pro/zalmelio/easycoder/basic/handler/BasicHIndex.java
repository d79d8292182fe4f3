/*
 * Makes one element of an array variable the current one, using an index worked out when the
 * command runs, then carries on at the next command.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Index verb handler for the BASIC programming language: selects the current element
 */
public class BasicHIndex extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHVariableHandler variable;
	private ECVSpec value;

	public BasicHIndex(int pc, ECHVariableHandler variable, ECVSpec value) {
		super(pc);
		this.variable = variable;
		this.value = value;
	}

	@Override
	public int execute() throws ECRException {
		// The spec itself is passed rather than a number, so setTheIndex reads the index and
		// handles one that is out of range.
		variable.setTheIndex(value);
		return pc + 1;
	}

}
