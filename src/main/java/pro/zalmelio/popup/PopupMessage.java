/*
 * Shows a title and one message with a single OK button, which closes the popup and reports
 * OPTION_OK to the listener if there is one.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

public class PopupMessage extends Popup {
    private final String message;
    private TextView messageView;

    public PopupMessage(ECRProgram program,
                        ZalmelioActivity activity,
                        String title,
                        String message,
                        PopupClosedListener listener) {
        super(program, activity, title, R.layout.popup_message,listener);
        this.message = message;
        // message must be assigned before getContent runs, because getContent copies it into the
        // text view.
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();

        // Get the controls
        messageView = (TextView) findViewById(R.id.message);

        // Now we can use the controls
        messageView.setText(message);

        // OK button
        Button okButton = (Button) findViewById(R.id.ok);
        // OK is the only control wired here, so OPTION_OK is the only result this popup reports.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null) {
                    getListener().popupClosed(OPTION_OK);
                }
            }
        });

    }

}
