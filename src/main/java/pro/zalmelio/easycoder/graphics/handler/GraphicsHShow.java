/*
 * Runtime step that makes an actor visible and then moves on to the next instruction.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class GraphicsHShow extends ECHHandler {
	private static final long serialVersionUID = 1L;
	
	private GraphicsHActor actor; 

    public GraphicsHShow(int line, GraphicsHActor actor) {
        super(line);
        this.actor = actor;
    }

    /* (non-Javadoc)
     * @see pro.zalmelio.easycoder.handler.ECHHandler#execute()
     */
    @Override
    public int execute() throws ECRException {
        // A null actor is skipped without an error, and the counter still advances by one.
        if (actor != null) {
            actor.setVisible(true);
        }
        return pc + 1;
    }

}
