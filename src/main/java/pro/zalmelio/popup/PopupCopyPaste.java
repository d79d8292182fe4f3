/*
 * Offers Copy, Paste and Cancel for an EditText supplied by the caller, using the activity's
 * clipboard. Copy puts the field's text on the clipboard as plain text. Paste replaces the field's
 * text with the first clipboard item. Cancel changes nothing. The type chosen at construction
 * decides whether Paste is shown. The constructor passes no listener to the base class, so each
 * tap checks getListener() for null before reporting.
 */
package pro.zalmelio.popup;

import android.content.ClipData;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * <p>
 * The COPY/PASTE popup
 */

public class PopupCopyPaste extends Popup {
	/**
	 * COPY shows only Copy and Cancel; COPY_PASTE also shows Paste.
	 */
	public enum Types {
		COPY, COPY_PASTE
	}

	private final String prompt;
	/**
	 * The field that is copied from or pasted into; it is passed in by the caller rather than
	 * found in this popup's layout.
	 */
	private final EditText editText;
	private final Types type;

	public PopupCopyPaste(ECRProgram program, ZalmelioActivity activity, String title, String prompt, EditText editText, Types type) {
		super(program, activity, title, R.layout.popup_3_button, null);
		this.prompt = prompt;
		this.editText = editText;
		this.type = type;
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();
		TextView promptView = (TextView) findViewById(R.id.prompt);
		promptView.setText(prompt);

		Button button = (Button) findViewById(R.id.option1);
		button.setText("Copy");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// The label "text" only describes the clip. The copied value is the whole field,
				// so an empty field copies an empty string.
				ClipData myClip = ClipData.newPlainText("text", text);
				activity.getClipboard().setPrimaryClip(myClip);
				// Dismissed before notifying. OPTION_BUTTON_1, _2 and _3 tell the listener whether
				// Copy, Paste or Cancel closed it.
				dismiss();
				if (getListener() != null) {
					getListener().popupClosed(OPTION_BUTTON_1);
				}
			}
		});

		button = (Button) findViewById(R.id.option2);
		if (type == Types.COPY_PASTE) {
			button.setText("Paste");
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClipData cp = activity.getClipboard().getPrimaryClip();
					// With no text on the clipboard the popup stays open and the listener is not
					// told.
					if (cp != null && cp.getItemCount() > 0 && cp.getItemAt(0).getText() != null) {
						ClipData.Item item = cp.getItemAt(0);
						editText.setText(item.getText().toString());
						dismiss();
						if (getListener() != null) {
							getListener().popupClosed(OPTION_BUTTON_2);
						}
					} else {
						activity.toast("Nothing to paste");
					}
				}
			});
		} else {
			button.setVisibility(View.GONE);
		}

		button = (Button) findViewById(R.id.option3);
		button.setText("Cancel");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (getListener() != null) {
					getListener().popupClosed(OPTION_BUTTON_3);
				}
			}
		});
	}
}
