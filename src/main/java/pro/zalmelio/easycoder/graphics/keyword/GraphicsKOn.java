/*
 * Compiles 'on tap <actor>' followed by a body compiled by doKeyword. A no-op is added first to
 * reserve a slot, then the body and an ECHStop are added after it. The slot is then overwritten
 * with a GraphicsHOn that holds the actor and the address just past the stop.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHOn;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * Add an 'On tap' handler to an object
 */
public class GraphicsKOn extends ECKHandler {
    // The command is:
    // on tap <actor>
    //    <commands...>

    @Override
    public ECHHandler handleKeyword() throws ECException {
        int here;
        getNextToken();
        if (tokenIs("tap")) {
            // Records the slot before anything is added, so the placeholder can be replaced once
            // the body's length is known.
            here = getPC();
            addCommand(new ECHNoop(0));
            getNextToken();
            if (isSymbol() && getHandler() instanceof GraphicsHActor) {
                GraphicsHActor actor = (GraphicsHActor) getHandler();
                doKeyword();
                addCommand(new ECHStop());
                setCommandAt(new GraphicsHOn(programLine, actor, getPC()),here);
                // The GraphicsHOn is already placed at 'here', so an ECHFlag is returned instead
                // of it.
                return new ECHFlag();
            }
        }
        return null;
    }

}
