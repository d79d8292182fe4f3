/*
 * Runtime command that trims the text held by a string holder, then lets execution carry on with
 * the command that follows.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;

public class BasicHTrim extends ECHHandler {

	private static final long serialVersionUID = 1L;

	private ECHStringHolder handler;

	/**
	 * Create a 'trim' command
	 * 
	 * @param handler the item to be trimmed
	 */
	public BasicHTrim(int pc, ECHStringHolder handler) {
		super(pc);
		this.handler = handler;
	}

	@Override()
	public int execute() throws ECRException {
		handler.trim();
		return pc + 1;
	}
	
}
