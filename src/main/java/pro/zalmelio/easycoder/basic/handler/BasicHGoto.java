package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.common.Preferences;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Goto verb handler for the BASIC programming language
 * <p>
 * Jumps to a label's PC fixed at compile time, or to the PC held in a value or a property when it
 * runs.
 */
public class BasicHGoto extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private int target;
	private ECVSpec value;
	private boolean property;

	public BasicHGoto(int pc, int target) {
		super(pc);
		this.target = target;
	}

	/**
	 * With property set, the value names the preference that holds the PC.
	 */
	public BasicHGoto(int pc, boolean property, ECVSpec value) {
		super(pc);
		this.property = property;
		this.value = value;
	}

	@Override
	public int execute() throws ECRException {
		if (property)
			return Preferences.getInt(value.getStringValue());
		return value != null ? value.getIntegerValue() : target;
	}

}
