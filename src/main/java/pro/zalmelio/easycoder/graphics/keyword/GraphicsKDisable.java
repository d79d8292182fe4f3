/*
 * Compiles 'disable <actor>'. The word after the keyword must be a variable whose handler is a
 * GraphicsHActor, and that handler is wrapped in a GraphicsHDisable. Any other word gives null.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHDisable;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/*
    disable <actor>
 */
/**
 * Disable an actor
 */
public class GraphicsKDisable extends ECKHandler {

    public ECHHandler handleKeyword() throws ECException {
        getNextToken();
        if(isSymbol() && getHandler() instanceof GraphicsHActor)
            return new GraphicsHDisable(programLine, (GraphicsHActor) getHandler());
        return null;
    }

}
