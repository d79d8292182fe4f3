/*
 * Compiles a "set" statement into a GraphicsHSet handler. It reads the tokens after the keyword
 * and picks a form from the property word: title, size, location, text, fill or outline colour, or
 * image source. Each form checks that the named symbol's handler has the matching type before it
 * builds the handler. Colour components come from the GraphicsKTools helpers, which leave alpha,
 * red, green and blue in inherited fields. An unrecognised property or a symbol of the wrong type
 * yields null.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHCircle;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHImage;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHSet;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHText;
import pro.zalmelio.easycoder.handler.ECHHandler;

public class GraphicsKSet extends GraphicsKTools {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		GraphicsHSet set = null;
		skip("the");
		if (tokenIs("title")) {
			skip("to");
			// Title is the only form assigned to set rather than returned at once, so it reaches
			// the final return.
			set = new GraphicsHSet(programLine, "title", getValue());

		} else if (tokenIs("size")) {
			skip("of");
			if (isSymbol() && (getHandler() instanceof GraphicsHCircle)) {
				GraphicsHCircle circle = (GraphicsHCircle) getHandler();
				skip("to");
				return new GraphicsHSet(programLine, circle, getValue());
			}

		} else if (tokenIs("location")) {
			skip("of");
			if (isSymbol() && (getHandler() instanceof GraphicsHCircle)) {
				GraphicsHCircle circle = (GraphicsHCircle) getHandler();
				skip("to");
				// Location reads two values one after the other, the first from getValue and the
				// second from getNextValue.
				return new GraphicsHSet(programLine, circle, getValue(), getNextValue());
			}

		} else if (tokenIs("text")) {
			skip("of");
			if (isSymbol() && (getHandler() instanceof GraphicsHText)) {
				GraphicsHText text = (GraphicsHText) getHandler();
				skip("to");
				return new GraphicsHSet(programLine, text, getValue());
			}
			
		} else if (tokenIs("fill") || tokenIs("outline")) {
			
			// Keeps the word "fill" or "outline" before advancing, so the handler knows which part
			// of the actor to colour.
			String type = getToken();
			
			getNextToken();
			if (tokenIs("color") || tokenIs("colour")) {
				skip("of");
				if (isSymbol() && (getHandler() instanceof GraphicsHActor)) {
					GraphicsHActor actor = (GraphicsHActor) getHandler();
					skip("to");
					// A symbol here must be a colour variable; any other kind of symbol makes the
					// whole statement null.
					if (isSymbol()) {
						if (getHandler() instanceof GraphicsHColor) {
						color = (GraphicsHColor) getHandler();
						return new GraphicsHSet(programLine, actor, type, color, null, null, null, null);
						}
						return null;
					}
					
					// After "color" or "colour" the components are read in alpha, red, green, blue
					// order; any other token is tried as a colour name, which fills the same
					// fields.
					if (tokenIs("color") || tokenIs("colour")) {
						alpha = getNextValue();
						red = getNextValue();
						green = getNextValue();
						blue = getNextValue();
					} else {
						getNamedColor();
					}
					
					return new GraphicsHSet(programLine, actor, type, color, alpha, red, green, blue);
					
				}
			}
			
		} else if (tokenIs("source")) {
			skip("of");
			if (isSymbol() && (getHandler() instanceof GraphicsHImage)) {
				GraphicsHImage image = (GraphicsHImage) getHandler();
				skip("to");
				return new GraphicsHSet(programLine, image, "source", getValue());
			}			

		}
		// Null here for every unmatched property or symbol type; only the title form returns a
		// handler at this point.
		return set;
	}

	private GraphicsHColor color;

}
