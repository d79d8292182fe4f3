package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Browse handler for the BASIC programming language
 * <p>
 * Opens the page with the given shortcode in the HTML viewer over the top screen.
 */
public class BasicHBrowse extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec shortcode;

	public BasicHBrowse(int pc, ECVSpec shortcode) {
		super(pc);
		this.shortcode = shortcode;
	}

	@Override
	public int execute() throws ECRException {
		ZalmelioActivity.getTopActivity().browseShortcodePage(shortcode.getStringValue());
		return pc + 1;
	}

}
