/*
 * Compiles three forms of 'move' into a GraphicsHMove. The first is 'to x y' with an optional
 * 'step' size, the second is a direction word followed by one distance, and the third is a bare x
 * y pair. The boolean given to the two x/y constructors is true for the 'to' form and false for
 * the bare form.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHMove;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/*
    move <actor> to <x> <y> [step <size>]
    move <actor> <x> <y>
    move <actor> (left | right | up | down) <distance>
 */
/**
 * Move an actor
 */
public class GraphicsKMove extends ECKHandler {
    /**
     * Assigned only by getOptions, which runs only in the 'to' form. Every GraphicsHMove built
     * here receives this field as it stands.
     */
    private ECVSpec stepSize;

    public ECHHandler handleKeyword() throws ECException {
        GraphicsHMove handler = null;
        ECVSpec x;
        ECVSpec y;
        getNextToken();
        if (isSymbol() && getHandler() instanceof GraphicsHActor) {
            GraphicsHActor actor = (GraphicsHActor) getHandler();
            getNextToken();
            if(tokenIs("to")) {
                x = getNextValue();
                y = getNextValue();
                getOptions();
                handler = new GraphicsHMove(programLine, actor, x, y, true, stepSize);
            } else if (tokenIs("left") || tokenIs("right") || tokenIs("up") || tokenIs("down")) {
                String direction = getToken();
                x = getNextValue();
                handler = new GraphicsHMove(programLine, actor, x, direction, stepSize);
            } else {
                // In the bare form the token already read is x, so getValue takes it without
                // advancing. 'move ball 10 20' gives x 10 and y 20.
                x = getValue();
                y = getNextValue();
                handler = new GraphicsHMove(programLine, actor, x, y, false, stepSize);
            }
        }
        return handler;
    }

    // Get the options
    private void getOptions() throws ECException {
        // Looks one word ahead. Any word other than 'step' is pushed back, so the next command
        // still sees it.
        getNextToken();
        if (tokenIs("step")) {
            stepSize = getNextValue();
        } else
            unGetToken();
    }
}
