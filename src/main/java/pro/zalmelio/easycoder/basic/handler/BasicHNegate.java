package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Negate verb handler for the BASIC programming language: changes the sign of the value
 */
public class BasicHNegate extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHValueHolder variable;

	public BasicHNegate(int pc, ECHValueHolder variable) {
		super(pc);
		this.variable = variable;
	}

	@Override
	public int execute() throws ECRException {
		variable.setValue(-variable.getNumericValue());
		return pc + 1;
	}

}
