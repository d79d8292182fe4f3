package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHCallback;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * On handler for the BASIC programming language
 * <p>
 * The message, exit and event forms register pc + 1, the body, and return next to skip it now.
 * The function form comes after its body and binds the function to action.
 */
public class BasicHOn extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECHModule module;
	private ECVSpec eventName;
	private BasicHFunction function;
	private int next;

	public BasicHOn(int pc, boolean message, int next) {
		super(pc);
		this.next = next;
	}

	public BasicHOn(int pc, ECHModule module, int next) {
		super(pc);
		this.module = module;
		this.next = next;
	}

	public BasicHOn(int pc, ECVSpec eventName, int next) {
		super(pc);
		this.eventName = eventName;
		this.next = next;
	}

	public BasicHOn(int pc, BasicHFunction function, int action) {
		super(pc);
		this.function = function;
		this.next = action;
	}

	@Override
	public int execute() throws ECRException {
		if (function != null) {
			function.setAction(next);
			return pc + 1;
		}
		if (module != null) {
			module.setOnExit(new ECHCallback(program, pc + 1));
		} else if (eventName != null) {
			program.addEventHandler(eventName.getStringValue(), pc + 1);
		} else {
			program.setOnMessage(pc + 1);
		}
		return next;
	}

}
