package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Alias verb handler for the BASIC programming language
 * <p>
 * The first variable shares the storage of the second, so both names refer to the same data.
 */
public class BasicHAlias extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHVariableHandler v1;
	private ECHVariableHandler v2;

	public BasicHAlias(int pc, ECHVariableHandler v1, ECHVariableHandler v2) {
		super(pc);
		this.v1 = v1;
		this.v2 = v2;
	}

	@Override
	public int execute() throws ECRException {
		v1.setDataArray(v2.getDataArray());
		v1.importSpecial(v2);
		return pc + 1;
	}

}
