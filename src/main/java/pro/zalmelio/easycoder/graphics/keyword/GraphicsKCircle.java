/*
 * Circle keyword: each call to getRuntimeClass returns a fresh GraphicsHCircle runtime handler
 * object.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHCircle;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

public class GraphicsKCircle extends GraphicsKActor {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new GraphicsHCircle();
	}

}
