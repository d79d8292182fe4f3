/*
 * Builds a rectangular Box actor for a script variable from the arguments of a create instruction.
 * It applies location, outline, fill, size, optional corner radius, visibility and draggability in
 * turn.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.graphics.core.Box;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHBox extends GraphicsHActor {
    private static final long serialVersionUID = 1L;

    public void create(Stage stage, ECVSpec x, ECVSpec y,
                       GraphicsHColor outlineColor, ECVSpec oAlpha, ECVSpec oRed, ECVSpec oGreen, ECVSpec oBlue,
                       ECVSpec lineWidth,
                       GraphicsHColor color, ECVSpec fAlpha, ECVSpec fRed, ECVSpec fGreen, ECVSpec fBlue,
                       ECVSpec width, ECVSpec height, ECVSpec radius,
                       boolean visible, boolean draggable) throws ECRException {
        // The Box is attached first because every later setter reaches it through getActor.
        super.create(new Box(stage, this, getName()));

        setLocation(x, y);

        setOutlineWidth(lineWidth);
        setOutlineColor(outlineColor, oAlpha, oRed, oGreen, oBlue);

        setFillColor(color, fAlpha, fRed, fGreen, fBlue);

        // Width and height are required here; a null one raises a runtime error.
        setSize(width, height);

        // Radius is optional; with none given, the box keeps the corner radius Box starts with.
        if (radius != null) {
            setRadius(radius);
        }

        setVisible(visible);

        setDraggable(draggable);
    }

    private void setRadius(ECVSpec radius) throws ECRException {
        getBox().setRadius(radius.getIntegerValue());
    }

    public Box getBox() throws ECRException {
        // Casts the stored actor; create stored a Box, so the cast holds for elements made through
        // this class.
        return (Box) getActor();
    }

}
