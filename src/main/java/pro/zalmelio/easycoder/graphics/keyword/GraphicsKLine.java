package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHLine;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

/**
 * line <name>
 */
public class GraphicsKLine extends GraphicsKActor {

    // Get a variable of the handler's runtime type
    public ECHVariableHandler getRuntimeClass() {
        return new GraphicsHLine();
    }

}
