/*
 * Creates a Font actor for a variable and sets its family, weight, slant, size and color in one
 * call.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.graphics.core.Color;
import pro.zalmelio.easycoder.graphics.core.Font;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHFont extends GraphicsHActor {
    private static final long serialVersionUID = 1L;

    public void create(Stage stage, int family, boolean bold, boolean italic, ECVSpec size, GraphicsHColor color) throws ECRException {
        super.create(new Font(stage, this, getName()));
        // Size is required, since getIntegerValue is called on it directly; a missing color
        // defaults to black.
        getFont().setFont(family, bold, italic, size.getIntegerValue(), color != null ? color.getColor() : Color.BLACK);
    }

    public Font getFont() throws ECRException {
        return (Font) getActor();
    }

}
