/*
 * Supplies GraphicsHText as the runtime handler for variables declared with this keyword, and
 * reuses the declaration logic inherited from GraphicsKActor.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHText;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

public class GraphicsKText extends GraphicsKActor {

	/* (non-Javadoc)
	 * @see pro.zalmelio.easycoder.graphics.keyword.GraphicsKActor#getRuntimeClass()
	 */
	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new GraphicsHText();
	}

}
