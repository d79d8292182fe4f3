/*
 * Shows an error message under the title "Error" with a single OK button that only dismisses the
 * popup.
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
 * The ERROR Popup
 */

public class PopupError extends Popup {
	private final String prompt;

	public PopupError(ECRProgram program, ZalmelioActivity activity, String prompt, PopupClosedListener listener) {
		super(program, activity, "Error", R.layout.popup_error, listener);
		this.prompt = prompt;
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();

		TextView promptView = (TextView) findViewById(R.id.prompt);
		promptView.setText(prompt);

		// The listener given to the constructor is passed to the base class, but OK never calls
		// it, so closing the error reports no result.
		Button okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
}
