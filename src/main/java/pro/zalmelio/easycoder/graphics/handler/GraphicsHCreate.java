/*
 * Runs one script instruction that creates a graphics object of one kind on a stage. Each
 * constructor matches one kind and fills only the fields that kind uses, leaving the rest null, so
 * several fields are shared between kinds: size serves both circle and font, the fill components
 * serve color, and the outline fields carry a line's color and width. execute checks the target
 * fields in a fixed order and calls the create method of the first non-null target with the stored
 * values, passing the Stage taken from the stage handler. The instruction then continues at the
 * next pc, except for images, which are handed that pc to resume at themselves.
 */
package pro.zalmelio.easycoder.graphics.handler;

import pro.zalmelio.easycoder.android.handler.AndroidHStage;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class GraphicsHCreate extends ECHHandler {
    private static final long serialVersionUID = 1L;

    // Stage
    private AndroidHStage stage;

    // Box
    private GraphicsHBox box;
    /**
     * Location shared by box, circle, text and image; for a line these fields hold the first
     * endpoint.
     */
    private ECVSpec x, y;
    private GraphicsHColor outlineColor;
    private ECVSpec outlineAlpha, outlineRed, outlineGreen, outlineBlue;
    private ECVSpec outlineWidth;
    private GraphicsHColor fillColor;
    private ECVSpec fillAlpha, fillRed, fillGreen, fillBlue;
    /**
     * Only the box constructor sets radius; every other kind leaves it null.
     */
    private ECVSpec width, height, radius;
    private boolean visible, draggable;

    // Circle
    private GraphicsHCircle circle;
    /**
     * Circle size and font size share this field.
     */
    private ECVSpec size;

    // Color
    private GraphicsHColor color;

    // Font
    private GraphicsHFont font;
    /**
     * Font family code, passed unchanged to the font's create.
     */
    private int family;
    private boolean bold, italic;
    private GraphicsHColor fontColor;

    // Image
    private GraphicsHImage image;
    private ECVSpec source;
    /**
     * Passed through to the image code together with the source.
     */
    private String scale;

    // Line
    private GraphicsHLine line;
    /**
     * Second endpoint of a line; x and y hold the first.
     */
    private ECVSpec x2, y2;

    // Text
    private GraphicsHText textField;
    /**
     * Alignment code, passed unchanged to the text actor.
     */
    private int align;
    private ECVSpec text;

    /**
     * The ARGB components are kept in the fill fields, which execute passes to
     * GraphicsHColor.create.
     */
    public GraphicsHCreate (int line, AndroidHStage stage, GraphicsHColor color, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) {
        super(line);
        this.stage = stage;
        this.color = color;
        this.fillAlpha = alpha;
        this.fillRed = red;
        this.fillGreen = green;
        this.fillBlue = blue;
    }

    /**
     * The font's color goes to fontColor, not color, so execute does not take this instruction for
     * a color creation, because color is checked before font.
     */
    public GraphicsHCreate (int line, AndroidHStage stage, GraphicsHFont font, int family, boolean bold, boolean italic, ECVSpec size, GraphicsHColor color) {
        super(line);
        this.stage = stage;
        this.font = font;
        this.family = family;
        this.bold = bold;
        this.italic = italic;
        this.size = size;
        this.fontColor = color;
    }

    public GraphicsHCreate (int line,
                       AndroidHStage stage,
                       GraphicsHBox box,
                       ECVSpec x, ECVSpec y,
                       GraphicsHColor outlineColor, ECVSpec outlineAlpha, ECVSpec outlineRed, ECVSpec outlineGreen, ECVSpec outlineBlue,
                       ECVSpec outlineWidth,
                       GraphicsHColor fillColor, ECVSpec fillAlpha, ECVSpec fillRed, ECVSpec fillGreen, ECVSpec fillBlue,
                       ECVSpec width, ECVSpec height, ECVSpec radius,
                       boolean visible, boolean draggable) {
        super(line);
        this.stage = stage;
        this.box = box;
        this.x = x;
        this.y = y;
        this.outlineColor = outlineColor;
        this.outlineAlpha = outlineAlpha;
        this.outlineRed = outlineRed;
        this.outlineGreen = outlineGreen;
        this.outlineBlue = outlineBlue;
        this.outlineWidth = outlineWidth;
        this.fillColor = fillColor;
        this.fillAlpha = fillAlpha;
        this.fillRed = fillRed;
        this.fillGreen = fillGreen;
        this.fillBlue = fillBlue;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.visible = visible;
        this.draggable = draggable;
    }

    public GraphicsHCreate (int line,
                       AndroidHStage stage,
                       GraphicsHCircle circle,
                       ECVSpec x, ECVSpec y,
                       GraphicsHColor outlineColor, ECVSpec outlineAlpha, ECVSpec outlineRed, ECVSpec outlineGreen, ECVSpec outlineBlue,
                       ECVSpec outlineWidth,
                       GraphicsHColor fillColor, ECVSpec fillAlpha, ECVSpec fillRed, ECVSpec fillGreen, ECVSpec fillBlue,
                       ECVSpec size, boolean visible, boolean draggable) {
        super(line);
        this.stage = stage;
        this.circle = circle;
        this.x = x;
        this.y = y;
        this.outlineColor = outlineColor;
        this.outlineAlpha = outlineAlpha;
        this.outlineRed = outlineRed;
        this.outlineGreen = outlineGreen;
        this.outlineBlue = outlineBlue;
        this.outlineWidth = outlineWidth;
        this.fillColor = fillColor;
        this.fillAlpha = fillAlpha;
        this.fillRed = fillRed;
        this.fillGreen = fillGreen;
        this.fillBlue = fillBlue;
        this.size = size;
        this.visible = visible;
        this.draggable = draggable;
    }

    /**
     * The parameter is named programLine because line is the GraphicsHLine target. The line's
     * color and width are stored in the outline fields.
     */
    public GraphicsHCreate (int programLine,
                       AndroidHStage stage,
                       GraphicsHLine line,
                       ECVSpec x1, ECVSpec y1, ECVSpec x2, ECVSpec y2,
                       GraphicsHColor color, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue,
                       ECVSpec width,
                       boolean visible, boolean draggable) {
        super(programLine);
        this.stage = stage;
        this.line = line;
        this.x = x1;
        this.y = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.outlineColor = color;
        this.outlineAlpha = alpha;
        this.outlineRed = red;
        this.outlineGreen = green;
        this.outlineBlue = blue;
        this.outlineWidth = width;
        this.visible = visible;
        this.draggable = draggable;
    }

    /**
     * The font is stored in font too, but execute tests textField before font, so this stays a
     * text creation.
     */
    public GraphicsHCreate (int line,
                       AndroidHStage stage,
                       GraphicsHText textActor,
                       ECVSpec x, ECVSpec y,
                       ECVSpec width, ECVSpec height,
                       GraphicsHFont font, int align, ECVSpec text,
                       boolean visible, boolean draggable) {
        super(line);
        this.stage = stage;
        this.textField = textActor;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
        this.align = align;
        this.text = text;
        this.visible = visible;
        this.draggable = draggable;
    }

    public GraphicsHCreate (int line,
                       AndroidHStage stage,
                       GraphicsHImage image,
                       ECVSpec x, ECVSpec y,
                       ECVSpec width, ECVSpec height,
                       ECVSpec source, String scale,
                       boolean visible, boolean draggable) {
        super(line);
        this.stage = stage;
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.source = source;
        this.scale = scale;
        this.visible = visible;
        this.draggable = draggable;
    }

    /**
     * Tests the targets in the order box, circle, line, text, image, color, font, and runs only
     * the first non-null one.
     */
    @Override
    public int execute() throws ECRException {
        if (box != null) {
            box.create(stage.getStage(), x, y, outlineColor, outlineAlpha, outlineRed, outlineGreen, outlineBlue, outlineWidth, fillColor, fillAlpha, fillRed, fillGreen, fillBlue, width, height, radius, visible, draggable);
        } else if (circle != null) {
            circle.create(stage.getStage(), x, y, outlineColor, outlineAlpha, outlineRed, outlineGreen, outlineBlue, outlineWidth, fillColor, fillAlpha, fillRed, fillGreen, fillBlue, size, visible, draggable);
        } else if (line != null) {
            line.create(stage.getStage(), x, y, x2, y2, outlineColor, outlineAlpha, outlineRed, outlineGreen, outlineBlue, outlineWidth, visible, draggable);
        } else if (textField != null) {
            textField.create(stage.getStage(), x, y, width, height, font, align, text, visible, draggable);
        } else if (image != null) {
            // The image is given pc + 1 and queues it itself, either at once or through its URL
            // load, so this branch returns 0 in place of pc + 1.
            image.create(stage.getStage(), x, y, width, height, source, scale, visible, draggable, pc + 1);
            return 0;
        } else if (color != null) {
            color.create(stage.getStage(), fillAlpha, fillRed, fillGreen, fillBlue);
        } else if (font != null) {
            // A null fontColor is allowed; GraphicsHFont then uses black.
            font.create(stage.getStage(), family, bold, italic, size, fontColor);
        }
        return pc + 1;
    }
}
