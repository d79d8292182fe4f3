package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHImage;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

/**
 * image <name>
 */
public class GraphicsKImage extends GraphicsKActor {

    // Get a variable of the handler's runtime type
    public ECHVariableHandler getRuntimeClass() {
        return new GraphicsHImage();
    }

}
