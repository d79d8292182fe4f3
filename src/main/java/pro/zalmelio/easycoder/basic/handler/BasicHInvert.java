package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Invert verb handler for the BASIC programming language: the bitwise complement of the value
 */
public class BasicHInvert extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHValueHolder variable;

	public BasicHInvert(int pc, ECHValueHolder variable) {
		super(pc);
		this.variable = variable;
	}

	@Override
	public int execute() throws ECRException {
		variable.setValue(~variable.getNumericValue());
		return pc + 1;
	}

}
