/*
 * Text is an actor that lays out a string as word tokens, wrapped to the actor's width and aligned
 * left, centre or right. It paints the tokens once into a bitmap, which draw then blits centred on
 * the actor's position. setText builds the layout and bitmap, and draw relies on that bitmap
 * existing. Tokens measure and place themselves in unscaled units, then multiply by scale only
 * when painting.
 */
package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;

/**
 * Create a Text object
 */

@SuppressWarnings("WeakerAccess")
public class Text extends Actor {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    private Font font;
    private int align;
    private String text;
    private transient Bitmap bm;

    /**
     * This is the pixel-per-unit factor passed to setText. Token measurements are divided by it,
     * and painting multiplies by it.
     */
    private float scale;

    public Text(Stage stage, GraphicsHActor ghActor, String name) {
        super(stage, ghActor, name);
        font = new Font(stage, null, null);
        addToStage();
    }

    public void setFont(Font font) {
        this.font = font;
        invalidate();
    }

    public void setAlign(int align) {
        this.align = align;
        invalidate();
    }

    public void setText(String text, float scale) {
        this.text = text;
        this.scale = scale;
        // The layout uses the current font and alignment, so setFont or setAlign have no effect on
        // the bitmap until setText runs again.
        TokenMap map = new TokenMap(text, font, getWidth());
        // The bitmap is widened by 5/scale pixels to make room for the 5-unit left shift each
        // token applies when painting.
        bm = Bitmap.createBitmap(getWidth() + (int) (5.0F / scale), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        map.draw(canvas);
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas offscreen) {
        // The bitmap is shifted left by the same 5/scale that widened it, so the text block stays
        // centred on x,y.
        offscreen.drawBitmap(bm, x - w / 2 - (int) (5.0F / scale), y - h / 2, new Paint());
    }

    /**
     * This class represents a single display token
     */
    class Token {
        private String token;
        private Paint paint;
        public int width;
        public int ascent;
        public int descent;
        public int leading;
        public int x, y;

        public Token(Font font, String token) {
            this.token = token;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Text is measured at its on-screen pixel size, and the results below are divided back
            // into unscaled units.
            paint.setTextSize(font.getSize() * scale);
            paint.setColor(font.getColor().getARGB());
            paint.setTypeface(Typeface.create(font.getTypeface(), font.getStyle()));
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            Rect bounds = new Rect();
            paint.getTextBounds(token, 0, token.length(), bounds);
            width = (int) (bounds.width() / scale);
            // Font metrics report ascent as a negative distance above the baseline, so it is
            // negated to get a positive height.
            ascent = (int) (-fm.ascent / scale);
            descent = (int) (fm.descent / scale);
            leading = (int) (fm.leading / scale);
        }

        public void setLocation(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void draw(Canvas offscreen) {
            // Adding ascent moves from the token's top edge down to the baseline that drawText
            // expects.
            offscreen.drawText(token, (int) ((x + 5) * scale), (int) ((y + ascent) * scale), paint);
        }

        @Override
        public String toString() {
            return token;
        }
    }

    /**
     * This class creates a list of Token objects and gives each one a location
     */

    class TokenMap {
        private List<Token> tokens;
        private int width;
        /**
         * This is the index in tokens of the first token on the current row, which doAlign uses.
         */
        private int rowstart;

        public TokenMap(String text, Font font, int w) {
            int n = text.length();
            char c;
            Token token;
            int x = 0;
            int y = 0;
            tokens = new ArrayList<>();
            width = w;
            int index = 0;
            while (index < n) {
                c = text.charAt(index);
                switch (c) {
                    // A newline ends the row. Line height is taken from a measured space, so it
                    // still works when the new row is empty.
                    case '\n':
                        doAlign();
                        token = new Token(font, " ");
                        x = 0;
                        y += token.ascent + token.descent + token.leading;
                        rowstart = tokens.size();
                        ++index;
                        break;
                    case ' ':
                        // Advance by the width of an 'n' for word spacing
                        token = new Token(font, "n");
                        x += token.width;
                        ++index;
                        break;
                    default:
                        StringBuilder sb = new StringBuilder();
                        while (index < n) {
                            c = text.charAt(index);
                            if (Character.isWhitespace(c))
                                break;
                            sb.append(c);
                            ++index;
                        }
                        // An empty run means the character is whitespace other than a space or
                        // newline, which is skipped.
                        if (sb.length() == 0) {
                            // Skip other whitespace such as tabs and carriage returns
                            ++index;
                            break;
                        }
                        token = new Token(font, sb.toString());
                        // For example, with width 100, a 40-wide word, a 10-wide space and a
                        // 60-wide word: x reaches 50, and 50+60 >= 100, so the second word wraps
                        // to x 0. A first word at least as wide as the row also wraps, leaving an
                        // empty row above it.
                        if (token.width + x >= width) {
                            doAlign();
                            x = 0;
                            y += token.ascent + token.descent + token.leading;
                            rowstart = tokens.size();
                        }
                        token.setLocation(x, y);
                        x += token.width;
                        tokens.add(token);
                }
            }
            // The last row has no newline or wrap to trigger alignment, so it is aligned here.
            doAlign();
        }

        private void doAlign() {
            int n = tokens.size();
            // An empty row (after a newline) has nothing to shift.
            if (align != LEFT && n > rowstart) {
                Token token = tokens.get(rowstart);
                int a = token.x;
                token = tokens.get(n - 1);
                int b = token.x + token.width;
                int c = b - a;
                // The offset spreads the row's free space. For a width of 100 and a row spanning
                // 60 from x 0, centre adds 20 and right adds 40.
                int offset = (align == CENTER ? (width - c) / 2 : width - c);
                for (int index = rowstart; index < n; ++index) {
                    token = tokens.get(index);
                    token.x += offset;
                }
            }
        }

        public void draw(Canvas offscreen) {
            for (Token token : tokens) {
                token.draw(offscreen);
            }
        }

    }

}
