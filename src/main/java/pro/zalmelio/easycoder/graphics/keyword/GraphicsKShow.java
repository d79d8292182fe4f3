/*
 * Compiles a "show" statement. The token after the keyword must name a symbol whose handler is a
 * graphics actor, and that actor is wrapped in a GraphicsHShow. Otherwise a warning naming the
 * accepted component kinds is issued and null is returned.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHShow;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class GraphicsKShow extends ECKHandler {
	/*
		<graphics.show> ::= <tools.show><component>

		<component> ::= box
						circle
						line
						image
						text
	 */

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler handler = null;
		getNextToken();
		if (isSymbol() && getHandler() instanceof GraphicsHActor) {
			handler = new GraphicsHShow(programLine, (GraphicsHActor) getHandler());
		} else {
			warning(this, "Did you mean \"show {box}/{circle}/{image}/{line}/{text}\"?");
		}
		return handler;
	}

}
