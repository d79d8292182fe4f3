package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Close verb handler for the BASIC programming language
 * <p>
 * Closes a file, ends a process, or stops the program a module refers to.
 */
public class BasicHClose extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private BasicHFile file;
	private ECHModule module;
	private BasicHProcess process;

	public BasicHClose(int pc, BasicHFile file) {
		super(pc);
		this.file = file;
	}

	public BasicHClose(int pc, ECHModule module) {
		super(pc);
		this.module = module;
	}

	public BasicHClose(int pc, BasicHProcess process) {
		super(pc);
		this.process = process;
	}

	@Override
	public int execute() throws ECRException {
		if (file != null)
			file.close();
		else if (process != null)
			process.close();
		else if (module.getModule() != null)
			module.getModule().terminate();
		return pc + 1;
	}

}
