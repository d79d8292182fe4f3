package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * Asks whether to stop the script chosen from the running scripts. Only "Stop script" reports to
 * the listener (result 0), since the caller stops the script on any report; Cancel just closes.
 */
public class PopupScriptManager extends Popup {

    public PopupScriptManager(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener) {
        super(program, activity, "Script Manager", R.layout.popup_3_button, listener);
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();
        ((TextView) findViewById(R.id.prompt)).setText("Do you want to stop this script?");
        findViewById(R.id.option2).setVisibility(View.GONE);

        Button stopButton = (Button) findViewById(R.id.option1);
        stopButton.setText("Stop script");
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null) {
                    getListener().popupClosed(0);
                }
            }
        });

        Button cancelButton = (Button) findViewById(R.id.option3);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
