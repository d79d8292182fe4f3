/*
 * Reports whether a module program is running, finding it either through a module handler or by
 * name from the owning program, and negating the answer when sense is false.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * module running condition
 */
public class BasicCModuleRunning extends ECCondition {
	private static final long serialVersionUID = 1L;
	private ECHModule module = null;
	private ECVSpec name = null;
	private boolean sense = false;
	private ECRProgram program;

	public BasicCModuleRunning(ECHModule module, boolean sense) {
		this.module = module;
		this.sense = sense;
	}

	public BasicCModuleRunning(ECRProgram program, ECVSpec name, boolean sense) {
		this.program = program;
		this.name = name;
		this.sense = sense;
	}

	public boolean test() throws ECRException {
		boolean result = true;
		ECRProgram target = null;
		boolean running = false;

		// The handler is consulted first, and the name lookup is used only when no handler was
		// given.
		if (module != null)
			target = module.getModule();
		else if (name != null)
			target = program.getModule(name.getStringValue());
		else {
			// With neither source set, the result is false for sense true and true for sense
			// false.
			if (sense)
				result = false;
			return result;
			}

		// A module that cannot be found counts as not running, so an unknown name gives false with
		// sense true and true with sense false.
		if (target != null)
			running = target.isRunning();
		if (sense)
			result = running;
		else if (running)
			result = false;
		return result;
	}

}
