/*
 * Image is an actor that shows a bitmap centred on its position. setUrl loads the bitmap on a
 * background thread and then queues the script to resume at nextPC, so the script waits for the
 * load before going on. setSource loads the bitmap synchronously instead. In both cases the bitmap
 * is sized to the actor's width and height, converted from mils to pixels through the stage.
 */
package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import pro.zalmelio.common.Constants;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

/**
 * Display an image
 */

@SuppressWarnings("deprecation")
public class Image extends Actor {
    private String source;
    private String scale = "none";
    private transient Bitmap bitmap;

    public Image(Stage stage, ECHVariableHandler valueHandler, String name) {
        super(stage, valueHandler, name);
        addToStage();
    }

    /**
     * If the source matches the one already shown, nothing is reloaded and the script resumes at
     * once. On a load that returns null, bitmap takes that null result, but source and scale keep
     * their old values.
     */
    public void setUrl(final String source, final String scale, final int nextPC) {
        if (!source.equals(this.source)) {
            new Thread() {
                @Override
                public void run() {
                    bitmap = Utils.getImageBitmap(source, getStage().milsToPixels(getWidth()), getStage().milsToPixels(getHeight()), scale);
                    if (bitmap != null) {
                        Image.this.source = source;
                        Image.this.scale = scale;
                        invalidate();
                    }
                    // The script is queued whether or not the load succeeded, so a failed load
                    // does not stall the program.
                    ScriptOwner.queue(program, nextPC);
                }
            }.start();
        } else {
            ScriptOwner.queue(program, nextPC);
        }
    }

    public void setUrl(final String path, final int nextPC) {
        setUrl(path, scale, nextPC);
    }

    public void setSource(String source, String type) {
        // 1 = fit, 2 = fill
        int scale;
        // Any type other than "fit", including a misspelt one, falls through to fill.
        if (type.equals("fit"))
            scale = Constants.SCALE_FIT;
        else
            scale = Constants.SCALE_FILL;

        bitmap = Tools.getScaledBitmap(source, getStage().milsToPixels(getWidth()), getStage().milsToPixels(getHeight()), scale, Constants.FORMAT_JPG, true);
    }

    @Override
    public void draw(Canvas canvas) {
        paint = new Paint();
        if (bitmap != null) {
            int w = bitmap.getWidth() / 2;
            int h = bitmap.getHeight() / 2;
            // The image is centred on x,y. For example, a 200x100 bitmap at 500,300 has its
            // top-left corner drawn at 400,250.
            canvas.drawBitmap(bitmap, this.x - w, this.y - h, paint);
        }
    }

    @Override
    public boolean containsPoint(int x, int y) {
        // The hit box is centred on x,y and reaches half the width and height to each side. The
        // point comes in mils, while this.x, this.y, w and h are scaled to pixels.
        x = (int) (x * getStage().getScale());
        y = (int) (y * getStage().getScale());
        return (x >= this.x - w / 2 && x <= this.x + w / 2 && y >= this.y - h / 2 && y <= this.y + h / 2);
    }

}
