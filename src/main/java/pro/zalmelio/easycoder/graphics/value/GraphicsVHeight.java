/*
 * Numeric height of either a graphics actor or the Android stage, read afresh on each evaluation;
 * its string form is the decimal number.
 */
package pro.zalmelio.easycoder.graphics.value;

import pro.zalmelio.easycoder.android.handler.AndroidHStage;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsVHeight extends ECVSpec {

	private static final long serialVersionUID = 1L;
	private AndroidHStage stage;
	private GraphicsHActor actor;

	public GraphicsVHeight(GraphicsHActor actor) {
		this.actor = actor;
	}

	public GraphicsVHeight(AndroidHStage stage) {
		this.stage = stage;
	}

	@Override
	public Boolean isNumeric() {
		return true;
	}

	@Override
	public long getNumericValue() throws ECRException {
		// The actor is checked first. Each constructor sets only one field, so the exception is
		// reached only when the constructor was given null.
		if (actor != null) {
			return actor.getHeight();
		} else if (stage != null) {
			return stage.getStage().getStageHeight();
		}
		throw new ECRException("Compiler error: no actor or stage");
	}

	@Override
	public String getStringValue() throws ECRException {
		return "" + getNumericValue();
	}

}
