/*
 * Shared colour parsing for the graphics keyword compilers. getNamedColor recognises a colour name
 * with an optional percentage and stores its components as constants in the protected alpha, red,
 * green and blue fields; getBackground and subclasses then read those fields.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.compiler.ECColor;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.value.GraphicsVBackground;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;

public abstract class GraphicsKTools extends ECKHandler {
	protected GraphicsVBackground getBackground() throws ECException {
		getNextToken();
		ECColor nc = getNamedColor();
		if (nc != null) {
			return new GraphicsVBackground(alpha, red, green, blue);
		}
		
		if (tokenIs("color") || tokenIs("colour")) {
			// Java evaluates arguments left to right, so the four values are read in alpha, red,
			// green, blue order.
			return new GraphicsVBackground(getNextValue(), getNextValue(), getNextValue(), getNextValue());
		} 
		
		return null;

	}
	
	protected ECVSpec alpha;
	protected ECVSpec red;
	protected ECVSpec green;
	protected ECVSpec blue;
	
	public ECColor getNamedColor() throws NumberFormatException, ECException {
		ECColor nc = new ECColor();
		if (nc.parse(getToken())) {
			getNextToken();
			String token = getToken();
			// An optional percentage after the colour name scales the colour
			if (token.endsWith("%")) {
				// For the token "50%" this parses 50; a non-numeric prefix throws
				// NumberFormatException.
				int percentage = Integer.parseInt(token.substring(0, token.indexOf("%")));
				nc.scale(percentage);
			} else {
				// Puts back a token that is not a percentage so the caller reads it next.
				unGetToken();
			}
			// A named colour is always fully opaque.
			alpha = new ECVConstant(255L);
			red = new ECVConstant(nc.getRed());
			green = new ECVConstant(nc.getGreen());
			blue = new ECVConstant(nc.getBlue());
		} else {
			nc = null;
		}
		return nc;
	}

}
