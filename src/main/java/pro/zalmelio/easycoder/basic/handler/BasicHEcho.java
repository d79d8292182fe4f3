package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.basic.runtime.BasicRBackground;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Echo verb handler for the BASIC programming language (also built by 'prompt')
 * <p>
 * The text goes to the log, and also on screen after "set echo on".
 */
public class BasicHEcho extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec value;

	public BasicHEcho(int pc, ECVSpec value) {
		super(pc);
		this.value = value;
	}

	@Override
	public int execute() throws ECRException {
		String text = value.getStringValue();
		ScriptOwner.systemOut(text);
		if (((BasicRBackground) getBackground("basic")).isPrompt())
			ScriptOwner.toast(text);
		return pc + 1;
	}

}
