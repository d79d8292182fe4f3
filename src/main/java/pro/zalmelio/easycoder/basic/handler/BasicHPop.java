package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Pop verb handler for the BASIC programming language
 * <p>
 * "pop return" drops the latest return address, so the current gosub will not return. "pop
 * variable" assigns the top of the data stack to the variable.
 */
public class BasicHPop extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHVariableHandler variable;

	public BasicHPop(int pc) {
		super(pc);
	}

	public BasicHPop(int pc, ECHVariableHandler variable) {
		super(pc);
		this.variable = variable;
	}

	@Override
	public int execute() throws ECRException {
		if (variable == null)
			program.popPC();
		else
			((ECHValueHolder) variable).setValue(program.popValue());
		return pc + 1;
	}

}
