/*
 * Script instruction that enables a graphics actor variable and then continues at the next
 * instruction. If no actor was given, it just moves on.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class GraphicsHEnable extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private GraphicsHActor actor;

    public GraphicsHEnable(int line, GraphicsHActor actor) {
        super(line);
        this.actor = actor;
    }

    @Override
    public int execute() throws ECRException {
        if (this.actor != null) {
            actor.setEnabled(true);
        }
        return pc + 1;
    }

}
