/*
 * Graphics background runtime whose initialisation, message and finish hooks from ECRBackground
 * all do nothing, so it adds no behaviour of its own.
 */
package pro.zalmelio.easycoder.graphics.runtime;

import pro.zalmelio.easycoder.runtime.ECRBackground;
import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * The Graphics background object.
 */
public class GraphicsRBackground extends ECRBackground {
	private static final long serialVersionUID = 1L;

	@Override
	protected void initBackground() {}

	@Override
	public void onMessage(ECRProgram p, String messageType) {
	}

	@Override
	public void doFinishActions() {}

}
