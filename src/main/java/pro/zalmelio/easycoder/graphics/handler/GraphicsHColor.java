/*
 * Holds a color as an actor variable so other instructions can pass it by name as an outline,
 * fill, line or font color. The Color is created on the stage and set from four ARGB components.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.graphics.core.Color;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHColor extends GraphicsHActor {
    private static final long serialVersionUID = 1L;

    public void create(Stage stage, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) throws ECRException {
        super.create(new Color(stage, this, getName()));
        // All four components are required, and each is read as an integer.
        getColor().setColor(alpha.getIntegerValue(), red.getIntegerValue(), green.getIntegerValue(), blue.getIntegerValue());
    }

    public Color getColor() throws ECRException {
        return (Color) getActor();
    }

    /**
     * Lets an existing Color replace the one held by the current element.
     */
    public void setColor(Color color) throws ECRException {
        setActor(color);
    }

    /**
     * Gives red, green and blue joined by slashes, so 255, 128, 0 gives "255/128/0". Alpha is left
     * out, and each part stays 0 if reading the color fails.
     */
    @Override
    public String toString() {
        int red = 0;
        int green = 0;
        int blue = 0;
        try {
            red = getColor().getRed();
            green = getColor().getGreen();
            blue = getColor().getBlue();
        } catch (ECRException ignored) {}
        return red + "/" + green + "/" + blue;
    }

}
