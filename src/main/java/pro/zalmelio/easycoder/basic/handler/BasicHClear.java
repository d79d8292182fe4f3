package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Clear verb handler for the BASIC programming language
 * <p>
 * Clears the current element of a value holder, json map or list, hashtable or vector.
 */
public class BasicHClear extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHVariableHandler variable;

	public BasicHClear(int pc, ECHValueHolder variable) {
		this(pc, (ECHVariableHandler) variable);
	}

	/**
	 * The json map, json list, hashtable and vector forms.
	 */
	public BasicHClear(int pc, ECHVariableHandler variable) {
		super(pc);
		this.variable = variable;
	}

	@Override
	public int execute() throws ECRException {
		variable.clear();
		return pc + 1;
	}

}
