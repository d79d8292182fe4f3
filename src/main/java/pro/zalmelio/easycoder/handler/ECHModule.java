package pro.zalmelio.easycoder.handler;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * A variable that refers to another running program.
 */
public class ECHModule extends ECHVariableHandler {
	private static final long serialVersionUID = 1L;

	private transient ECRProgram module;
	private transient ECHCallback onExit;

	public ECHModule() {
	}

	public ECRProgram getModule() {
		return module;
	}

	public void setModule(ECRProgram program) {
		module = program;
		if (program != null && onExit != null)
			program.addExitCallback(onExit);
	}

	/**
	 * The callback is queued when the bound program ends, or one bound later: a module named in
	 * 'run' is bound only when the child starts.
	 */
	public void setOnExit(ECHCallback callback) {
		onExit = callback;
		if (module != null)
			module.addExitCallback(callback);
	}

	/**
	 * Binds the running program with this script name, or nothing if there is none.
	 */
	public void setModule(ECVSpec name) throws ECRException {
		setModule(program.getModule(name.getStringValue()));
	}

	@Override
	public Object newElement(Object parameters) {
		return null;
	}

	@Override
	public boolean hasValue() {
		return false;
	}

	@Override
	public String getStringValue() throws ECRException {
		return (module == null) ? "" : module.getScriptName();
	}

	@Override
	public String getStringValue(int index) throws ECRException {
		return getStringValue();
	}
}
