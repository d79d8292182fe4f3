/*
 * Registers pc+1 as where the actor's tap code starts, then continues at next instead of pc+1, so
 * that code does not run inline.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class GraphicsHOn extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private GraphicsHActor actor;
    private int next;
	
	public GraphicsHOn(int line,GraphicsHActor actor, int next) {
		super(line);
		this.actor = actor;
		this.next = next;
	}

	@Override
    public int execute() throws ECRException {
		if (actor != null) {
		    actor.onTap(pc+1);
        }
		return next;
	}
}
