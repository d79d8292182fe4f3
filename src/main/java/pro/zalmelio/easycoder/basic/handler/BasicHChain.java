package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Chain handler for the BASIC programming language
 * <p>
 * Starts the script with the given shortcode in place of this one, under the same parent, and
 * ends this program.
 */
public class BasicHChain extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec name;

	public BasicHChain(int pc, ECVSpec name) {
		super(pc);
		this.name = name;
	}

	@Override
	public int execute() throws ECRException {
		Tools.runShortcode(name.getStringValue(), getParent());
		program.exit();
		return 0;
	}

}
