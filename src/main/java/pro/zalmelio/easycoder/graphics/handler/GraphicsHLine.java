/*
 * Creates a Line actor between two points and sets its stroke width, color, visibility and
 * draggability. All four coordinates and the width are required. The color follows the same rule
 * as actor fill and outline colors: a named color first, else the components.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.graphics.core.Line;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHLine extends GraphicsHActor {
    private static final long serialVersionUID = 1L;

    public void create(Stage stage, ECVSpec x1, ECVSpec y1, ECVSpec x2, ECVSpec y2, GraphicsHColor color, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue, ECVSpec width, boolean visible, boolean draggable) throws ECRException {
        super.create(new Line(stage, this, getName()));
        // Bounds are set only after the Line is attached, since every setter reaches it through
        // getLine.
        setBounds(x1,y1,x2,y2);
        setWidth(width);
        setColor(color, alpha, red, green, blue);
        setVisible(visible);
        setDraggable(draggable);
    }

    public Line getLine() throws ECRException {
        return (Line) getActor();
    }

    private void setWidth(ECVSpec width) throws ECRException {
        // Width must be non-null, since getIntegerValue is called on it directly.
        getLine().setWidth(width.getIntegerValue());
    }

    /**
     * A named color wins. Otherwise the ARGB components are used only when alpha is present, and
     * with neither the line keeps its current color.
     */
    public void setColor(GraphicsHColor color, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) throws ECRException {
        if (color != null) {
            getLine().setColor(color.getColor());
        } else if (alpha != null) {
            getLine().setColor(alpha.getIntegerValue(), red.getIntegerValue(), green.getIntegerValue(), blue.getIntegerValue());
        }
    }

    /**
     * Passes both points in x1, y1, x2, y2 order, each read as an integer, so none of the four may
     * be null.
     */
    public void setBounds(ECVSpec x1, ECVSpec y1, ECVSpec x2, ECVSpec y2) throws ECRException {
        getLine().setBounds(x1.getIntegerValue(), y1.getIntegerValue(), x2.getIntegerValue(), y2.getIntegerValue());
    }
}
