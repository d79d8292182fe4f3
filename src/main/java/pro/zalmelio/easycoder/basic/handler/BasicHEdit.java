package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Edit handler for the BASIC programming language
 * <p>
 * Opens the script of the page with the given shortcode in the script editor.
 */
public class BasicHEdit extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec shortcode;

	public BasicHEdit(int pc, ECVSpec shortcode) {
		super(pc);
		this.shortcode = shortcode;
	}

	@Override
	public int execute() throws ECRException {
		Tools.editShortcode(shortcode.getStringValue());
		return pc + 1;
	}

}
