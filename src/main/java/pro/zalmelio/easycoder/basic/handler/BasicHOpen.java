package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Open verb handler for the BASIC programming language
 * <p>
 * Opens the named file for reading.
 */
public class BasicHOpen extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private BasicHFile file;
	private ECVSpec name;

	public BasicHOpen(int pc, BasicHFile file, ECVSpec name) {
		super(pc);
		this.file = file;
		this.name = name;
	}

	@Override
	public int execute() throws ECRException {
		file.open(name);
		return pc + 1;
	}

}
