/*
 * Compiles 'hide <actor>'. The word after the keyword must be a variable whose handler is a
 * GraphicsHActor, and that handler is wrapped in a GraphicsHHide. Anything else gives null.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHHide;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/*
    hide <actor>
 */
/**
 * Hide an actor
 */
public class GraphicsKHide extends ECKHandler {

    public ECHHandler handleKeyword() throws ECException {
        getNextToken();
        if(isSymbol() && getHandler() instanceof GraphicsHActor)
            return new GraphicsHHide(programLine, (GraphicsHActor) getHandler());
        return null;
    }

}
