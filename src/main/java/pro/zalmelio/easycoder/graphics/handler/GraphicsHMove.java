/*
 * Runtime step that moves an actor in one of three ways, chosen by the constructor that built it:
 * a distance along a named direction, a jump to an absolute x,y, or a shift by x,y. Each way is
 * passed the step size, and the step then returns the next program counter.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHMove extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private GraphicsHActor actor;
	private ECVSpec distance;
	private String direction;
	private ECVSpec stepSize;
	private ECVSpec x;
	private ECVSpec y;
	private boolean absolute;
 
	public GraphicsHMove(int line, GraphicsHActor actor, ECVSpec x, ECVSpec y, boolean absolute, ECVSpec stepSize) {
		super(line);
		this.actor = actor;
		this.x = x;
		this.y = y;
		this.absolute = absolute;
		this.stepSize = stepSize;
	}

    public GraphicsHMove(int line, GraphicsHActor actor, ECVSpec distance, String direction, ECVSpec stepSize) {
        super(line);
        this.actor = actor;
        this.distance = distance;
        this.direction = direction;
        this.stepSize = stepSize;
    }

	@Override
    public int execute() throws ECRException {
		if (actor != null) {
			// Only the distance constructor sets direction, so a non-null direction selects that
			// mode. Otherwise absolute chooses between setLocation and moveBy, and it is false
			// when the distance constructor was used.
			if (direction != null) {
			    actor.move(distance, direction, stepSize);
			} else if (absolute) {
				actor.setLocation(x,y,stepSize);
			} else {
				actor.moveBy(x,y,stepSize);
			}
		}
		return pc + 1;
	}
}
