/*
 * Shows a titled hint message with two buttons, each of which closes the popup and tells the
 * listener which one was tapped.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * <p>
 * The HINT popup
 */

public class PopupHint extends Popup {
	/**
	 * Stored in the constructor before getContent() is called, so the message view is filled with
	 * it.
	 */
	private final String message;

	public PopupHint(ECRProgram program, ZalmelioActivity activity, String title, String message, PopupClosedListener listener) {
		super(program, activity, title, R.layout.popup_hint, listener);
		this.message = message;
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();
		TextView promptView = (TextView) findViewById(R.id.message);
		promptView.setText(message);

		// Both buttons dismiss first. Got it reports OPTION_GOT_IT and OK OPTION_OK.
		Button gotItButton = (Button) findViewById(R.id.got_it);
		gotItButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (getListener() != null) {
					getListener().popupClosed(OPTION_GOT_IT);
				}
			}
		});

		Button okButton = (Button) findViewById(R.id.ok);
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
