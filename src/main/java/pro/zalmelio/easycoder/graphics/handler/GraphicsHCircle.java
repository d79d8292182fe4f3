/*
 * Builds a Circle actor for a script variable in the same order as a box, but it takes one size
 * value in place of width and height and has no radius.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.graphics.core.Circle;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHCircle extends GraphicsHActor {
    private static final long serialVersionUID = 1L;

    public void create(Stage stage, ECVSpec x, ECVSpec y,
                       GraphicsHColor outlineColor, ECVSpec oAlpha, ECVSpec oRed, ECVSpec oGreen, ECVSpec oBlue,
                       ECVSpec lineWidth,
                       GraphicsHColor color, ECVSpec fAlpha, ECVSpec fRed, ECVSpec fGreen, ECVSpec fBlue,
                       ECVSpec size,
                       boolean visible, boolean draggable) throws ECRException {

        // The Circle is attached first because every later setter reaches it through getActor.
        super.create(new Circle(stage, this, getName()));

        setLocation(x, y);

        setOutlineWidth(lineWidth);
        setOutlineColor(outlineColor, oAlpha, oRed, oGreen, oBlue);

        setFillColor(color, fAlpha, fRed, fGreen, fBlue);

        // Calls the one-value overload below, not the inherited width and height version.
        setSize(size);

        setVisible(visible);

        setDraggable(draggable);
    }

    public Circle getCircle() throws ECRException {
        return (Circle) getActor();
    }

    /**
     * The size must be non-null, since getIntegerValue is called on it directly.
     */
    public void setSize(ECVSpec size) throws ECRException {
        getCircle().setSize(size.getIntegerValue());
    }

}
