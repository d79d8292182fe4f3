/*
 * Utils holds bitmap helpers that map scale-mode names onto the shared constants and downscale
 * photos to a fixed width.
 */
package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Bitmap;

import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Tools;

public class Utils {

    public static Bitmap getImageBitmap(final String path, final int width, final int height, final String scale) {
        // 0 = unscaled, 1 = fit, 2 = fill
        int scaleMode = Constants.SCALE_NONE;
        // Only "fill" and "fit" are recognised, and any other name leaves the bitmap unscaled.
        switch (scale) {
            case "fill":
                scaleMode = Constants.SCALE_FILL;
                break;
            case "fit":
                scaleMode = Constants.SCALE_FIT;
                break;
        }
        return Tools.getScaledBitmap(path, width, height, scaleMode, 0, false);
    }

    public static Bitmap preparePhoto(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }

        int originalWidth = srcBitmap.getWidth();

        int newWidth = 1024;
        // The height keeps the aspect ratio with integer division. For example, 4000x3000 becomes
        // 1024x768, and smaller images are scaled up to 1024 wide.
        int newHeight = newWidth * srcBitmap.getHeight() / originalWidth;

        return Bitmap.createScaledBitmap(srcBitmap, newWidth, newHeight, true);
    }

}
