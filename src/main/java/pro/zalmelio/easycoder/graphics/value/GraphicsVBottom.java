/*
 * Numeric value that reads the bottom edge of a graphics actor each time it is evaluated, so it
 * follows the actor's current position. Its string form is the decimal number.
 */
package pro.zalmelio.easycoder.graphics.value;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsVBottom extends ECVSpec {
	private static final long serialVersionUID = 1L;

	private GraphicsHActor actor;

	public GraphicsVBottom(GraphicsHActor actor) {
		this.actor = actor;
	}
	
	@Override
	public Boolean isNumeric() {
		return true;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return actor.getBottom();
	}

	@Override
	public String getStringValue() throws ECRException {
		return "" + getNumericValue();
	}

}
