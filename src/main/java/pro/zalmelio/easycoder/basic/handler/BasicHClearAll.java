/*
 * Handler for the clear-all statement, which empties every element of a variable rather than just
 * the current one. The constructor casts the value holder to a variable handler, so a holder of
 * any other kind fails there with a ClassCastException.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Clear all verb handler for the BASIC programming language: clears every element
 */
public class BasicHClearAll extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHVariableHandler variable;

	public BasicHClearAll(int pc, ECHValueHolder variable) {
		super(pc);
		this.variable = (ECHVariableHandler) variable;
	}

	@Override
	public int execute() throws ECRException {
		variable.clearAll();
		return pc + 1;
	}

}
