/*
 * Android background hook whose three overrides are empty, so initialisation, incoming messages
 * and finish actions do nothing here.
 */
package pro.zalmelio.easycoder.android.runtime;

import pro.zalmelio.easycoder.runtime.ECRBackground;
import pro.zalmelio.easycoder.runtime.ECRProgram;

public class AndroidRBackground extends ECRBackground {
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
