/*
 * Box keyword: each call to getRuntimeClass returns a fresh GraphicsHBox runtime handler.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHBox;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

public class GraphicsKBox extends GraphicsKActor {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new GraphicsHBox();
	}

}
