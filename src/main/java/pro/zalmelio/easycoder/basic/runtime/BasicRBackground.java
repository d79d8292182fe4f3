package pro.zalmelio.easycoder.basic.runtime;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.easycoder.runtime.ECRBackground;
import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * The Basic background: the echo setting and the directory of the file operations.
 */
public class BasicRBackground extends ECRBackground {
	private static final long serialVersionUID = 1L;

	private boolean prompt;
	private String directory;

	@Override
	protected void initBackground() {
		directory = ZalmelioApp.getStorage();
	}

	@Override
	public void onMessage(ECRProgram program, String message) {
	}

	@Override
	public void doFinishActions() {
	}

	/**
	 * Whether echoed text goes on screen.
	 */
	public void setPrompt(boolean onScreen) {
		prompt = onScreen;
	}

	public boolean isPrompt() {
		return prompt;
	}

	public String getDirectory() {
		return directory;
	}
}
