/*
 * Shows a page-options popup with four image buttons, for photo, edit, delete and script, sized
 * from the screen width, plus Close and Help. Each image button closes this popup and reports a
 * code to the listener. Delete and script report at once, while photo and edit first open a child
 * popup and report what it returns. PopupPhotoChooser's results become 1, and PopupPageEditor's
 * results are forwarded unchanged.
 */
package pro.zalmelio.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

public class PopupPageMenu extends Popup {

    public PopupPageMenu(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener) {
        super(program, activity, "Page Options", R.layout.popup_page_options, listener);
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();

        int width = activity.getScreenWidth() / 5;
        // Each icon is a fifth of the screen width, with height at a 3:2 ratio. A 1080-pixel
        // screen gives width 216 and height 216*900/600 = 324. Multiplying before dividing keeps
        // the integer result exact here.
        int height = width * 900 / 600;

        // Photo button
        ImageView photoView = (ImageView) findViewById(R.id.photo_icon);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // The drawable is cast to BitmapDrawable to get a bitmap to resize, so the resource must
        // be a bitmap image.
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.button_photo)).getBitmap();
        bitmap = Tools.getResizedBitmap(bitmap, width, height);
        photoView.setImageBitmap(bitmap);

        // Edit button
        ImageView editView = (ImageView) findViewById(R.id.edit_icon);
        editView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        bitmap = Tools.getResizedBitmap(((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.button_edit)).getBitmap(), width, height);
        editView.setImageBitmap(bitmap);

        // Delete button
        ImageView deleteView = (ImageView) findViewById(R.id.delete_icon);
        deleteView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        bitmap = Tools.getResizedBitmap(((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.button_delete)).getBitmap(), width, height);
        deleteView.setImageBitmap(bitmap);

        // Script button
        ImageView scriptView = (ImageView) findViewById(R.id.script_icon);
        scriptView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        bitmap = Tools.getResizedBitmap(((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.button_script)).getBitmap(), width, height);
        scriptView.setImageBitmap(bitmap);

        // Activate the buttons
        photoView.setOnClickListener(photoListener);
        editView.setOnClickListener(editListener);
        deleteView.setOnClickListener(deleteListener);
        scriptView.setOnClickListener(scriptListener);

        // Close Button
        Button closeButton = (Button) findViewById(R.id.close);
        // It reports 8, like PopupMessage's OK.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null) {
                    getListener().popupClosed(8);
                }
            }
        });

        // Help Button
        Button helpButton = (Button) findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help opens the shortcode page for POPUP_BARCODE_MENU and then closes this popup.
                activity.runShortcodePage(POPUP_BARCODE_MENU);
                dismiss();
            }
        });
    }

    /**
     * These listener fields are initialized after the superclass constructor returns but before
     * the constructor body calls getContent, so they are already set when getContent attaches
     * them.
     */
    View.OnClickListener photoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The chooser is built with a null program. A result of 0 is ignored, and any other
            // result is reported as 1.
            new PopupPhotoChooser(null, activity, activity.getString(R.string.new_image), 1, 0, new PopupClosedListener() {
                @Override
                public void popupClosed(int result) {
                    if (result != 0){
                        if (getListener() != null) {
                            getListener().popupClosed(1);
                        }
                    }
                }
            });
            dismiss();
        }
    };

    View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The editor's results, 2 when a save starts and 0 after the server reply, pass
            // through unchanged. Its Cancel and Help report nothing.
            new PopupPageEditor(null, activity, new PopupClosedListener() {
                @Override
                public void popupClosed(int result) {
                    if (getListener() != null) {
                        getListener().popupClosed(result);
                    }
                }
            });
            dismiss();
        }
    };

    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Delete only reports the DELETE code, leaving the action itself to the listener.
            dismiss();
            if (getListener() != null) {
                getListener().popupClosed(DELETE);
            }
        }
    };

    View.OnClickListener scriptListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            if (getListener() != null) {
                // The script button reports 6 and does nothing else.
                getListener().popupClosed(6);
            }
        }
    };

}
