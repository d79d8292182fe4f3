/*
 * Multiplies a variable by a value and stores the product in a target, then carries on at the next
 * command.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Multiply verb handler for the BASIC programming language: target is variable times value
 */
public class BasicHMultiply extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec value;
	private ECHValueHolder variable;
	/**
	 * Receives the product; the operands are not changed unless the target is one of them.
	 */
	private ECHValueHolder target;

	public BasicHMultiply(int pc, ECVSpec value, ECHValueHolder variable, ECHValueHolder target) {
		super(pc);
		this.value = value;
		this.variable = variable;
		this.target = target;
	}

	@Override
	public int execute() throws ECRException {
		// Both operands are read before the target is set, so a target that is also the variable
		// still gets the whole product; e.g. variable 6 and value 7 store 42.
		target.setValue(variable.getNumericValue() * value.getNumericValue());
		return pc + 1;
	}

}
