/*
 * Supplies a background whose setup, message and finish hooks all do nothing for this language.
 */
package pro.zalmelio.easycoder.zalmelio.runtime;

import pro.zalmelio.easycoder.runtime.ECRBackground;
import pro.zalmelio.easycoder.runtime.ECRProgram;

public class ZalmelioRBackground extends ECRBackground {
	private static final long serialVersionUID = 1L;

	@Override
	protected void initBackground() {
	}

	@Override
	public void onMessage(ECRProgram program, String message) {
	}

	@Override
	public void doFinishActions() {
	}

}
