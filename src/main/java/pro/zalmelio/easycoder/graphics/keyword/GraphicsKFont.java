package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHFont;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

/**
 * font <name>
 */
public class GraphicsKFont extends GraphicsKActor {

    // Get a variable of the handler's runtime type
    public ECHVariableHandler getRuntimeClass() {
        return new GraphicsHFont();
    }

}
