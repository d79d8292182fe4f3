/*
 * Shows a titled message with a single button while pingPongStart runs, and stop swaps in a final
 * message and makes the button visible. Pressing the button dismisses the popup and reports result
 * code 8 to the listener, if there is one.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

public class PopupWait extends Popup {
    private final String message;
    private final String buttonText;
    private TextView messageView;
    private Button button;

    public PopupWait(ECRProgram program, ZalmelioActivity activity, String title, String message, String buttonText, PopupClosedListener listener) {
        super(program, activity, title, R.layout.popup_wait, listener);
        // Both fields must be set before getContent, which reads them.
        this.message = message;
        this.buttonText = buttonText;
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();
        messageView = findViewById(R.id.message);
        messageView.setText(message);
        button = findViewById(R.id.button);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null)
                    getListener().popupClosed(8);
            }
        });
        pingPongStart();
    }

    /**
     * Can be called from any thread: pingPongStop runs on the calling thread, and the view changes
     * are posted to the UI thread.
     */
    public void stop(final String message) {
        pingPongStop();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageView.setText(message);
                button.setVisibility(View.VISIBLE);
            }
        });
    }
}
