package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

/**
 * Push verb handler for the BASIC programming language
 * <p>
 * Pushes the current value of a value or a variable onto the program's data stack.
 */
public class BasicHPush extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec value;
	private ECHVariableHandler variable;

	public BasicHPush(int pc, ECVSpec value) {
		super(pc);
		this.value = value;
	}

	public BasicHPush(int pc, ECHVariableHandler variable) {
		super(pc);
		this.variable = variable;
	}

	@Override
	public int execute() throws ECRException {
		// A snapshot is pushed, so later changes to the source do not alter it.
		program.pushValue(new ECVStringConstant(value != null ? value.getStringValue() : variable.getStringValue()));
		return pc + 1;
	}

}
