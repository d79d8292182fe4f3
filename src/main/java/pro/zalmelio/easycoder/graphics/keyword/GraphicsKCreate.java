/*
 * Compiles a 'create' command. The variable named after 'create' has a handler class, and that
 * class picks one of seven private parsers: color, font, box, circle, line, text or image. Each
 * parser needs 'in' and then a stage variable. Every parser except the color one then reads
 * options in any order, in a loop that stops at the first word it does not know. It pushes that
 * word back with unGetToken and builds a GraphicsHCreate with the constructor for that shape.
 * Options that are left out stay null or keep the defaults set at the top of the parser, and a
 * repeated option overwrites the earlier one. If the required prefix does not match, the result is
 * null instead of a handler.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHStage;
import pro.zalmelio.easycoder.compiler.ECColor;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.graphics.core.Font;
import pro.zalmelio.easycoder.graphics.core.Text;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHBox;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHCircle;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHCreate;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHFont;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHImage;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHLine;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHText;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Create an object on a Stage
 */
public class GraphicsKCreate extends GraphicsKTools {
    /**
     * Dispatches on the type of the variable named after 'create'. Returns null when that token is
     * not a symbol or its handler is none of the seven listed types.
     */
    public ECHHandler handleKeyword() throws ECException {
        // Consumes the variable name. Every instanceof test below looks at getHandler() for this
        // same token, so none of them may advance the stream before dispatch.
        getNextToken();
        if(isSymbol()) {
            if (getHandler() instanceof GraphicsHColor)
                return createColor();
            if(getHandler() instanceof GraphicsHFont)
                return createFont();
            if(getHandler() instanceof GraphicsHBox)
                return createBox();
            if(getHandler() instanceof GraphicsHCircle)
                return createCircle();
            if(getHandler() instanceof GraphicsHLine)
                return createLine();
            if(getHandler() instanceof GraphicsHText)
                return createText();
            if(getHandler() instanceof GraphicsHImage)
                return createImage();
        }
        return null;
    }

    /**
     * Create a Color
     * @return the handler
     * @throws ECException
     */
    private ECHHandler createColor() throws ECException {
        // Stays null unless the whole 'in <stage> ...' prefix matches, so each early exit below
        // hands back null.
        GraphicsHCreate handler = null;
        // Captured now because the getNextToken calls that follow make getHandler() refer to the
        // stage and later tokens instead.
        GraphicsHColor variable = (GraphicsHColor) getHandler();
        getNextToken();
        if (tokenIs("in")) {
            getNextToken();
            // The word after 'in' must be a declared symbol whose handler is an AndroidHStage. Any
            // other word leaves handler null.
            if (isSymbol() && getHandler() instanceof AndroidHStage) {
                AndroidHStage stage = (AndroidHStage) getHandler();
                getNextToken();
                ECVSpec alpha, red, green, blue;
                // In the explicit form the four values are read in alpha, red, green, blue order.
                // For example, 'color 255 0 128 64' gives alpha 255, red 0, green 128, blue 64.
                if (tokenIs("color") || tokenIs("colour")) {
                    alpha = getNextValue();
                    red = getNextValue();
                    green = getNextValue();
                    blue = getNextValue();
                } else {
                    // Otherwise the current token itself is looked up as a color name. The four
                    // channels of a match are wrapped in ECVConstant, so they are fixed when the
                    // command is compiled.
                    ECColor namedColor = getNamedColor();
                    // An unknown name ends the command with null, not with an ECException.
                    if (namedColor == null)
                        return handler;
                    alpha = new ECVConstant(namedColor.getAlpha());
                    red = new ECVConstant(namedColor.getRed());
                    green = new ECVConstant(namedColor.getGreen());
                    blue = new ECVConstant(namedColor.getBlue());
                }
                // This overload takes the stage, the color variable and the four channel specs.
                handler = new GraphicsHCreate(
                        programLine,
                        stage,
                        variable,
                        alpha,
                        red,
                        green,
                        blue);
            }
        }
        return handler;
    }

    /*
        create font in stage
            [sans | serif | mono]
            [bold] [italic]
            [size]
            [color]
     */
    /**
     * Create a font
     * @return the handler
     * @throws ECException
     */
    private ECHHandler createFont() throws ECException {
        // Saved before the option loop, because getHandler() later points at the stage and at
        // option tokens.
        GraphicsHFont variable = (GraphicsHFont) getHandler();
        // Family: 0 = sans, 1 = serif, 2 = mono
        int family = Font.SANS;
        // The family starts as Font.SANS, bold and italic start false, and size and color stay
        // null unless they are given.
        boolean bold = false;
        boolean italic = false;
        ECVSpec size = null;
        GraphicsHColor color = null;
        getNextToken();
        if (tokenIs("in")) {
            getNextToken();
            if (isSymbol() && getHandler() instanceof AndroidHStage) {
                AndroidHStage stage = (AndroidHStage) getHandler();
                // Each pass reads one option word. Later words override earlier ones, so 'serif
                // mono bold' ends with Font.MONO and bold true. A constant is taken as the size.
                while (true) {
                    getNextToken();
                    if (tokenIs("sans"))
                        family = Font.SANS;
                    else if (tokenIs("serif"))
                        family = Font.SERIF;
                    else if (tokenIs("mono"))
                        family = Font.MONO;
                    else if (tokenIs("bold"))
                        bold = true;
                    else if (tokenIs("italic"))
                        italic = true;
                    else if (isConstant())
                        size = getValue();
                    else if (isSymbol()) {
                        // A symbol that is a color variable sets the color. Any other symbol is
                        // read as a variable size with getValue, which takes the current token
                        // rather than the next one.
                        if(getHandler() instanceof GraphicsHColor)
                            color = (GraphicsHColor) getHandler();
                        else
                            size = getValue();
                    }
                    else
                        break;
                }
                // The loop leaves only on a word it does not recognise. That word belongs to
                // whatever follows, so it is pushed back before the handler is built.
                unGetToken();
                return new GraphicsHCreate(
                        programLine,
                        stage,
                        variable,
                        family,
                        bold,
                        italic,
                        size,
                        color);
            }
        }
        // Reached only when 'in' or an AndroidHStage symbol is missing.
        return null;
    }

    /*
        create box in stage
            [outline color [thickness]]
            [fill color]
            [width (constant | variable)]
            [height (constant | variable)]
            [at x y]
            [radius (constant | variable)]
            [visible | hidden | invisible]
            [draggable]
     */
    /**
     * Create a box
     * @return the handler
     * @throws ECException
     */
    private ECHHandler createBox() throws ECException {
        // Saved now, for the same reason as in createFont: later tokens change what getHandler()
        // returns.
        GraphicsHBox variable = (GraphicsHBox) getHandler();
        // Defaults
        GraphicsHColor lineColor = null;
        // The outline and the fill can each be given either as a color variable or as four channel
        // specs. Whichever form is not used stays null when it is passed on.
        ECVSpec lineAlpha = null;
        ECVSpec lineRed = null;
        ECVSpec lineGreen = null;
        ECVSpec lineBlue = null;
        ECVSpec lineWidth = null;
        GraphicsHColor fillColor = null;
        ECVSpec fillAlpha = null;
        ECVSpec fillRed = null;
        ECVSpec fillGreen = null;
        ECVSpec fillBlue = null;
        ECVSpec width = null;
        ECVSpec height = null;
        ECVSpec x = null;
        ECVSpec y = null;
        ECVSpec radius = null;
        // A box starts visible and fixed in place. 'hidden', 'invisible' and 'draggable' change
        // that.
        boolean visible = true;
        boolean draggable = false;

        getNextToken();
        if (tokenIs("in")) {
            getNextToken();
            if (isSymbol() && getHandler() instanceof AndroidHStage) {
                AndroidHStage stage = (AndroidHStage) getHandler();
                // Reads options until a word is not recognised. A repeated option such as 'width
                // 10 width 20' keeps the last value, 20.
                while (true) {
                    getNextToken();
                    if (tokenIs("outline")) {
                        getNextToken();
                        // A symbol after 'outline' must be a color variable. A variable of any
                        // other type abandons the whole command with null.
                        if (isSymbol()) {
                            if(getHandler() instanceof GraphicsHColor) {
                                lineColor = (GraphicsHColor)getHandler();
                            }
                            else
                                return null;
                        } else {
                            // Without a variable, either the explicit 'color A R G B' form or a
                            // color name is accepted, as in createColor.
                            if (tokenIs("color") || tokenIs("colour")) {
                                lineAlpha = getNextValue();
                                lineRed = getNextValue();
                                lineGreen = getNextValue();
                                lineBlue = getNextValue();
                            } else {
                                ECColor namedColor = getNamedColor();
                                // An unknown name leaves the four outline channels as they were,
                                // and parsing carries on with the thickness.
                                if (namedColor != null) {
                                    lineAlpha = new ECVConstant(namedColor.getAlpha());
                                    lineRed = new ECVConstant(namedColor.getRed());
                                    lineGreen = new ECVConstant(namedColor.getGreen());
                                    lineBlue = new ECVConstant(namedColor.getBlue());
                                }
                            }
                        }
                        // The thickness is optional
                        try { lineWidth = getNextValue(); } catch (ECException e) {
                            // If reading a thickness throws ECException, unGetToken steps back so
                            // the loop's next getNextToken sees that word again, and the thickness
                            // defaults to 1. 'outline color 255 0 0 0 3' gives a thickness of 3.
                            unGetToken();
                            lineWidth = new ECVConstant(1L);
                        }
                    }
                    else if (tokenIs("fill")) {
                        getNextToken();
                        // Follows the same rules as 'outline', except that a fill takes no
                        // thickness value.
                        if (isSymbol()) {
                            if(getHandler() instanceof GraphicsHColor) {
                                fillColor = (GraphicsHColor)getHandler();
                            }
                            else
                                return null;
                        } else {
                            if (tokenIs("color") || tokenIs("colour")) {
                                fillAlpha = getNextValue();
                                fillRed = getNextValue();
                                fillGreen = getNextValue();
                                fillBlue = getNextValue();
                            } else {
                                ECColor namedColor = getNamedColor();
                                // As with the outline, an unknown name leaves the fill channels
                                // unchanged without ending the command.
                                if (namedColor != null) {
                                    fillAlpha = new ECVConstant(namedColor.getAlpha());
                                    fillRed = new ECVConstant(namedColor.getRed());
                                    fillGreen = new ECVConstant(namedColor.getGreen());
                                    fillBlue = new ECVConstant(namedColor.getBlue());
                                }
                            }
                        }
                    }
                    else if (tokenIs("width"))
                        width = getNextValue();
                    else if(tokenIs("height"))
                        height = getNextValue();
                    else if(tokenIs("at")) {
                        // 'at' always takes two values, x first and then y.
                        x = getNextValue();
                        y = getNextValue();
                    }
                    else if(tokenIs("radius"))
                        radius = getNextValue();
                    else if (tokenIs("visible"))
                        visible = true;
                    else if (tokenIs("hidden") || tokenIs("invisible"))
                        visible = false;
                    else if (tokenIs("draggable"))
                        draggable = true;
                    else {
                        // The word that ended the loop goes back to the stream. Every collected
                        // option, including the nulls for options never given, goes to the box
                        // overload of GraphicsHCreate.
                        unGetToken();
                        return new GraphicsHCreate(
                                programLine,
                                stage,
                                variable,
                                x,
                                y,
                                lineColor,
                                lineAlpha,
                                lineRed,
                                lineGreen,
                                lineBlue,
                                lineWidth,
                                fillColor,
                                fillAlpha,
                                fillRed,
                                fillGreen,
                                fillBlue,
                                width,
                                height,
                                radius,
                                visible,
                                draggable);
                    }
                }
            }
        }
        // Reached only when the 'in <stage>' prefix fails. The option loop itself exits only
        // through a return.
        return null;
    }

    /*
        create circle in stage
            [outline color [thickness]]
            [fill color]
            [size (constant | variable)]
            [at x y]
            [visible | hidden | invisible]
            [draggable]
     */
    /**
     * Create a circle
     * @return the handler
     * @throws ECException
     */
    private ECHHandler createCircle() throws ECException {
        // Saved before parsing moves on. The options match createBox, except that a single 'size'
        // replaces width, height and radius.
        GraphicsHCircle variable = (GraphicsHCircle) getHandler();
        // Defaults
        GraphicsHColor lineColor = null;
        ECVSpec lineAlpha = null;
        ECVSpec lineRed = null;
        ECVSpec lineGreen = null;
        ECVSpec lineBlue = null;
        ECVSpec lineWidth = null;
        GraphicsHColor fillColor = null;
        ECVSpec fillAlpha = null;
        ECVSpec fillRed = null;
        ECVSpec fillGreen = null;
        ECVSpec fillBlue = null;
        // size stays null unless 'size' is given. A circle also starts visible and not draggable.
        ECVSpec size = null;
        ECVSpec x = null;
        ECVSpec y = null;
        boolean visible = true;
        boolean draggable = false;

        getNextToken();
        if (tokenIs("in")) {
            getNextToken();
            if (isSymbol() && getHandler() instanceof AndroidHStage) {
                AndroidHStage stage = (AndroidHStage) getHandler();
                // Option loop with the same override and stop rules as the box loop.
                while (true) {
                    getNextToken();
                    if (tokenIs("outline")) {
                        getNextToken();
                        // The word after 'outline' is either a color variable, which must have the
                        // GraphicsHColor type or the command returns null, or an explicit or named
                        // color.
                        if (isSymbol()) {
                            if(getHandler() instanceof GraphicsHColor) {
                                lineColor = (GraphicsHColor) getHandler();
                            }
                            else
                                return null;
                        } else {
                            if (tokenIs("color") || tokenIs("colour")) {
                                lineAlpha = getNextValue();
                                lineRed = getNextValue();
                                lineGreen = getNextValue();
                                lineBlue = getNextValue();
                            } else {
                                ECColor namedColor = getNamedColor();
                                if (namedColor != null) {
                                    lineAlpha = new ECVConstant(namedColor.getAlpha());
                                    lineRed = new ECVConstant(namedColor.getRed());
                                    lineGreen = new ECVConstant(namedColor.getGreen());
                                    lineBlue = new ECVConstant(namedColor.getBlue());
                                }
                            }
                        }
                        // The thickness is optional
                        try { lineWidth = getNextValue(); } catch (ECException e) {
                            // The thickness is optional, as for a box. When the value read fails,
                            // the word is pushed back and a thickness of 1 is used.
                            unGetToken();
                            lineWidth = new ECVConstant(1L);
                        }
                    }
                    else if (tokenIs("fill")) {
                        getNextToken();
                        // A fill accepts the same three color forms as the outline, but never a
                        // thickness.
                        if (isSymbol()) {
                            if(getHandler() instanceof GraphicsHColor) {
                                fillColor = (GraphicsHColor) getHandler();
                            }
                            else
                                return null;
                        } else {
                            if (tokenIs("color") || tokenIs("colour")) {
                                fillAlpha = getNextValue();
                                fillRed = getNextValue();
                                fillGreen = getNextValue();
                                fillBlue = getNextValue();
                            } else {
                                ECColor namedColor = getNamedColor();
                                if (namedColor != null) {
                                    fillAlpha = new ECVConstant(namedColor.getAlpha());
                                    fillRed = new ECVConstant(namedColor.getRed());
                                    fillGreen = new ECVConstant(namedColor.getGreen());
                                    fillBlue = new ECVConstant(namedColor.getBlue());
                                }
                            }
                        }
                    }
                    else if (tokenIs("size"))
                        size = getNextValue();
                    else if (tokenIs("at")) {
                        x = getNextValue();
                        y = getNextValue();
                    }
                    else if (tokenIs("visible"))
                        visible = true;
                    else if (tokenIs("hidden") || tokenIs("invisible"))
                        visible = false;
                    else if (tokenIs("draggable"))
                        draggable = true;
                    else {
                        // The unrecognised word goes back to the stream. The circle overload takes
                        // size where the box overload takes width, height and radius.
                        unGetToken();
                        return new GraphicsHCreate(
                                programLine,
                                stage,
                                variable,
                                x,
                                y,
                                lineColor,
                                lineAlpha,
                                lineRed,
                                lineGreen,
                                lineBlue,
                                lineWidth,
                                fillColor,
                                fillAlpha,
                                fillRed,
                                fillGreen,
                                fillBlue,
                                size,
                                visible,
                                draggable);
                    }
                }
            }
        }
        // Reached only when 'in' or the stage symbol is missing.
        return null;
    }

    /*
        create line in stage
            [color]
            [width]
            [from x1 y1]
            [to x2 y2]
            [visible | hidden | invisible]
            [draggable]
     */
    /**
     * Create a line
     * @return the handler
     * @throws ECException
     */
    private ECHHandler createLine() throws ECException {
        // Saved before parsing, for the same reason as in the other shape parsers.
        GraphicsHLine variable = (GraphicsHLine) getHandler();
        // Set when the line color is given as a variable. The four channel specs below are used
        // for the other forms.
        GraphicsHColor color = null;
        // Defaults
        ECVSpec alpha = null;
        ECVSpec red = null;
        ECVSpec green = null;
        ECVSpec blue = null;
        ECVSpec width = null;
        ECVSpec x1 = null;
        ECVSpec y1 = null;
        ECVSpec x2 = null;
        ECVSpec y2 = null;
        // A line starts visible and not draggable, and its endpoints stay null unless 'from' and
        // 'to' are given.
        boolean visible = true;
        boolean draggable = false;

        getNextToken();
        if (tokenIs("in")) {
            getNextToken();
            if (isSymbol() && getHandler() instanceof AndroidHStage) {
                AndroidHStage stage = (AndroidHStage) getHandler();
                while (true) {
                    getNextToken();
                    // Unlike box and circle, there is no second 'color' word here. The token after
                    // 'color' is tried first as a variable, then as a name, and only then as the
                    // first of four explicit values.
                    if (tokenIs("color") || tokenIs("colour")) {
                        getNextToken();
                        if (isSymbol()) {
                            if(getHandler() instanceof GraphicsHColor) {
                                // A variable of any type other than GraphicsHColor ends the
                                // command with null.
                                color = (GraphicsHColor)getHandler();
                            }
                            else
                                return null;
                        } else {
                            ECColor namedColor = getNamedColor();
                            if (namedColor != null) {
                                alpha = new ECVConstant(namedColor.getAlpha());
                                red = new ECVConstant(namedColor.getRed());
                                green = new ECVConstant(namedColor.getGreen());
                                blue = new ECVConstant(namedColor.getBlue());
                            } else {
                                // The token already read is not a known name, so it is the alpha
                                // itself and getValue takes it without advancing. For example,
                                // 'color 255 0 0 255' gives alpha 255, red 0, green 0, blue 255.
                                alpha = getValue();
                                red = getNextValue();
                                green = getNextValue();
                                blue = getNextValue();
                            }
                        }
                    }
                    else if (tokenIs("width"))
                        width = getNextValue();
                    else if (tokenIs("from")) {
                        // 'from' and 'to' each take an x and a y. Leaving either one out passes
                        // nulls for that end.
                        x1 = getNextValue();
                        y1 = getNextValue();
                    }
                    else if (tokenIs("to")) {
                        x2 = getNextValue();
                        y2 = getNextValue();
                    }
                    else if (tokenIs("visible"))
                        visible = true;
                    else if (tokenIs("hidden") || tokenIs("invisible"))
                        visible = false;
                    else if (tokenIs("draggable"))
                        draggable = true;
                    else {
                        // The word that ended the loop is returned to the stream, and the line
                        // overload takes both endpoints before the color data.
                        unGetToken();
                        return new GraphicsHCreate(
                                programLine,
                                stage,
                                variable,
                                x1,
                                y1,
                                x2,
                                y2,
                                color,
                                alpha,
                                red,
                                green,
                                blue,
                                width,
                                visible,
                                draggable);
                    }
                }
            }
        }
        // Reached only when the 'in <stage>' prefix does not match.
        return null;
    }

    /*
        create text in stage
            [at x y]
            [width (constant | variable)]
            [height (constant | variable)]
            [font]
            [align (left | center | right)]
            [text]
            [visible | hidden | invisible]
            [draggable]
     */
    /**
     * Create a text field
     * @return the handler
     * @throws ECException
     */
    private ECHHandler createText() throws ECException {
        // Saved before parsing, because the stage and the 'font' option both change getHandler().
        GraphicsHText variable = (GraphicsHText) getHandler();
        // Defaults
        ECVSpec x = null;
        ECVSpec y = null;
        ECVSpec width = null;
        ECVSpec height = null;
        GraphicsHFont font = null;
        ECVSpec text = null;
        // Alignment: 0 = left, 1 = centre, 2 = right
        int align = Text.LEFT;
        // A text field starts left aligned, visible and not draggable. Position, size, font and
        // text stay null unless given.
        boolean visible = true;
        boolean draggable = false;

        getNextToken();
        if (tokenIs("in")) {
            getNextToken();
            if (isSymbol() && getHandler() instanceof AndroidHStage) {
                AndroidHStage stage = (AndroidHStage) getHandler();
                // Options come in any order until an unknown word. A repeated option keeps its
                // last value.
                while (true) {
                    getNextToken();
                    if (tokenIs("at")) {
                        x = getNextValue();
                        y = getNextValue();
                    }
                    else if (tokenIs("width"))
                        width = getNextValue();
                    else if(tokenIs("height"))
                        height = getNextValue();
                    else if (tokenIs("font")) {
                        getNextToken();
                        if(isSymbol()) {
                            // A symbol that is not a font variable is consumed and ignored, and
                            // the font stays as it was. A word after 'font' that is not a symbol
                            // ends the command with null.
                            if(getHandler() instanceof GraphicsHFont)
                                font = (GraphicsHFont)getHandler();
                        }
                        else
                            return null;
                    }
                    else if (tokenIs("align")) {
                        // The word after 'align' is always consumed. If it is not left, center,
                        // centre or right, the alignment keeps its previous value, which starts as
                        // Text.LEFT.
                        getNextToken();
                        if (tokenIs("left"))
                            align = Text.LEFT;
                        else if (tokenIs("center") || tokenIs("centre"))
                            align = Text.CENTER;
                        else if (tokenIs("right"))
                            align = Text.RIGHT;
                    }
                    else if (tokenIs("text"))
                        text = getNextValue();
                    else if (tokenIs("visible"))
                        visible = true;
                    else if (tokenIs("hidden") || tokenIs("invisible"))
                        visible = false;
                    else if (tokenIs("draggable"))
                        draggable = true;
                    else {
                        // The unrecognised word goes back to the stream, and the collected options
                        // go to the text overload of GraphicsHCreate.
                        unGetToken();
                        return new GraphicsHCreate(
                                programLine,
                                stage,
                                variable,
                                x,
                                y,
                                width,
                                height,
                                font,
                                align,
                                text,
                                visible,
                                draggable);
                    }
                }
            }
        }
        // Reached only when 'in' or an AndroidHStage symbol is missing.
        return null;
    }

    /*
        create image in stage
            [at x y]
            [width (constant | variable)]
            [height (constant | variable)]
            [(source | url) (text | variable)]
            [scale <mode>]
            [visible | hidden | invisible]
            [draggable]
     */
    /**
     * Create an image
     * @return the handler
     * @throws ECException
     */
    private ECHHandler createImage() throws ECException {
        // Saved before parsing moves on to the stage and the options.
        GraphicsHImage variable = (GraphicsHImage) getHandler();
        // Defaults
        ECVSpec x = null;
        ECVSpec y = null;
        ECVSpec width = null;
        ECVSpec height = null;
        ECVSpec source = null;
        // scale starts as "none". It is replaced by the raw word after 'scale', which is passed on
        // as text and not checked here.
        String scale = "none";
        boolean visible = true;
        boolean draggable = false;

        getNextToken();
        if (tokenIs("in")) {
            getNextToken();
            if (isSymbol() && getHandler() instanceof AndroidHStage) {
                AndroidHStage stage = (AndroidHStage) getHandler();
                // Reads options until an unknown word. 'source' and 'url' are two names for the
                // same option, so the last one given wins.
                while (true) {
                    getNextToken();
                    if (tokenIs("at")) {
                        x = getNextValue();
                        y = getNextValue();
                    }
                    else if (tokenIs("width"))
                        width = getNextValue();
                    else if(tokenIs("height"))
                        height = getNextValue();
                    else if (tokenIs("source") || tokenIs("url"))
                        source = getNextValue();
                    else if (tokenIs("scale")) {
                        getNextToken();
                        // getToken returns the word just read, so 'scale fit' stores "fit".
                        scale = getToken();
                    }
                    else if (tokenIs("visible"))
                        visible = true;
                    else if (tokenIs("hidden") || tokenIs("invisible"))
                        visible = false;
                    else if (tokenIs("draggable"))
                        draggable = true;
                    else {
                        // The unrecognised word goes back to the stream for the next command, and
                        // the image overload receives all collected options.
                        unGetToken();
                        return new GraphicsHCreate(
                                programLine,
                                stage,
                                variable,
                                x,
                                y,
                                width,
                                height,
                                source,
                                scale,
                                visible,
                                draggable);
                    }
                }
            }
        }
        // Reached only when the 'in <stage>' prefix fails.
        return null;
    }
}
