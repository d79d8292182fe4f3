package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Delete verb handler for the BASIC programming language
 * <p>
 * Deletes the named file; a file that is not there is no error.
 */
public class BasicHDelete extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec path;

	public BasicHDelete(int pc, ECVSpec path) {
		super(pc);
		this.path = path;
	}

	@Override
	public int execute() throws ECRException {
		BasicHFile.getFile(path.getStringValue()).delete();
		return pc + 1;
	}

}
