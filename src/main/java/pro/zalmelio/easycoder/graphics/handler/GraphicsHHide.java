/*
 * Script instruction that makes a graphics actor variable invisible and then continues at the next
 * instruction. If no actor was given, it just moves on.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class GraphicsHHide extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private GraphicsHActor actor;

    public GraphicsHHide(int line, GraphicsHActor actor) {
        super(line);
        this.actor = actor;
    }

    @Override
    public int execute() throws ECRException {
        if (this.actor != null) {
            actor.setVisible(false);
        }
        return pc + 1;
    }

}
