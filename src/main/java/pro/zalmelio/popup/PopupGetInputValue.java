/*
 * Asks the user for a line of text, showing a message and an editable starting value with the
 * copy/paste helper. It offers one or two buttons labelled from a list. A tap dismisses the popup
 * and gives the typed text and the button's zero-based index to the listener. It then queues the
 * button's program counter on the script program if that button has one.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * <p>
 * The INPUT VALUE popup
 */

public class PopupGetInputValue extends Popup {
	private EditText textEditor;
	
	private String message;
	private String text;
	/**
	 * Must hold at least one item. Only the first two are used, and a second item brings up
	 * button2.
	 */
	private List<ZalmelioListItem> buttons;

	public PopupGetInputValue(ECRProgram program, ZalmelioActivity activity, String title, String message, String text, List<ZalmelioListItem> buttons, PopupClosedListener listener) {
		super(program, activity, title, R.layout.popup_get_input_value, listener);
		this.message = message;
		this.text = text;
		this.buttons = buttons;
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();

		((TextView) findViewById(R.id.message)).setText(message);
		textEditor = (EditText) findViewById(R.id.text);
		textEditor.setText(text);
		setClipboardOn(textEditor, PopupCopyPaste.Types.COPY_PASTE);

		Button button = (Button) findViewById(R.id.button1);
		button.setText(buttons.get(0).getStringValue());
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (getListener() != null) {
					// setValue is called before popupClosed, so the listener already holds the
					// text when it learns that the popup closed.
					getListener().setValue(textEditor.getText().toString());
					getListener().popupClosed(0);
				}
				// A PC above 0 is queued even when there is no listener; a PC of 0 queues nothing.
				if(buttons.get(0).getPC() > 0) {
					program.addQueue(buttons.get(0).getPC());
				}
			}
		});
		if (buttons.size() > 1) {
			button = (Button) findViewById(R.id.button2);
			button.setText(buttons.get(1).getStringValue());
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if (getListener() != null) {
						getListener().setValue(textEditor.getText().toString());
						getListener().popupClosed(1);
					}
					if(buttons.get(1).getPC() > 0) {
						program.addQueue(buttons.get(1).getPC());
					}
				}
			});
		} else {
			findViewById(R.id.button2).setVisibility(View.GONE);
		}
	}
}
