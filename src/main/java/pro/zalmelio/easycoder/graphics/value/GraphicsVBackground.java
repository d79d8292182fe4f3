/*
 * Holds four colour component value specs and combines them only when asked, so each component is
 * evaluated at runtime rather than at compile time.
 */
package pro.zalmelio.easycoder.graphics.value;

import android.graphics.Color;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsVBackground extends ECVSpec {

	private static final long serialVersionUID = 1L;
	private ECVSpec alpha;
	private ECVSpec red;
	private ECVSpec green;
	private ECVSpec blue;

	public GraphicsVBackground(ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) {
		super();
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * @return the alpha
	 */
	public ECVSpec getAlpha() {
		return alpha;
	}

	/**
	 * @return the red
	 */
	public ECVSpec getRed() {
		return red;
	}

	/**
	 * @return the green
	 */
	public ECVSpec getGreen() {
		return green;
	}

	/**
	 * @return the blue
	 */
	public ECVSpec getBlue() {
		return blue;
	}

	@Override
	public long getNumericValue() throws ECRException {
		// Color.argb packs alpha into the top byte, then red, green and blue; for example
		// 255,0,0,0 gives the int 0xFF000000, which widens to the negative long -16777216.
		return Color.argb(alpha.getIntegerValue(), red.getIntegerValue(), green.getIntegerValue(), blue.getIntegerValue());
	}

	@Override
	public String getStringValue() throws ECRException {
		return "" + getNumericValue();
	}
	
	
}
