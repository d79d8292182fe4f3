/*
 * Color keyword: each call to getRuntimeClass returns a fresh GraphicsHColor runtime handler
 * object.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

public class GraphicsKColor extends GraphicsKActor {

    @Override
    public ECHVariableHandler getRuntimeClass() {
        return new GraphicsHColor();
    }

}
