/*
 * Edits one string in a single-line or multiline layout, chosen at construction, with copy and
 * paste enabled on the field. OK passes the edited text to the listener and Cancel passes an empty
 * string. Both report result 0, so only the value tells them apart. Each button notifies the
 * listener first, then hides the soft keyboard and dismisses.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

public class PopupTextEditor extends Popup {
    private String message;
    private String text;
    private EditText textEditor;

    /**
     * Kept here as well as passed to the superclass, and the buttons use this copy. A null
     * listener means the buttons just close the popup.
     */
    private final PopupClosedListener listener;

    // Constructor
    public PopupTextEditor(ECRProgram program, ZalmelioActivity activity, String title, String message, String text, boolean multiline, PopupClosedListener listener) {
        super(program, activity, title, multiline ?
                R.layout.popup_multiline_text_editor : R.layout.popup_text_editor, listener);
        this.message = message;
        this.text = text;
        this.listener = listener;
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();
        TextView messageText = (TextView) findViewById(R.id.message);
        messageText.setText(message);
        textEditor = (EditText) findViewById(R.id.text);
        textEditor.setText(text);
        // Attaches the copy and paste popup to the edit field.
        setClipboardOn(textEditor, PopupCopyPaste.Types.COPY_PASTE);
        Button button = (Button) findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setValue(textEditor.getText().toString());
                    listener.popupClosed(0);
                }
                activity.hideSoftKeyboard(textEditor);
                dismiss();
            }
        });
        button = (Button) findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setValue("");
                    listener.popupClosed(0);
                }
                activity.hideSoftKeyboard(textEditor);
                dismiss();
            }
        });
    }

}
