/*
 * Colour value built either from a colour handler or from a constant; only the field for the
 * chosen constructor is set.
 */
package pro.zalmelio.easycoder.graphics.value;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsVColor extends ECVSpec {
	private static final long serialVersionUID = 1L;

	private GraphicsHColor color;
	private ECVConstant colorValue;

	public GraphicsVColor(GraphicsHColor color) {
		this.color = color;
	}
	
	public GraphicsVColor(ECVConstant colorValue) {
		this.colorValue = colorValue;
	}
	
	public GraphicsHColor getColor() throws ECRException {
		return color;
	}

	@Override
	public long getNumericValue() throws ECRException {
		// When built from a handler the numeric value is 0, and the string form comes from the
		// handler's toString instead.
		return colorValue != null ? colorValue.getNumericValue() : 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		return color != null ? color.toString() : "" + getNumericValue();
	}

}
