/*
 * Shows a debugger report titled with the running script's name, with buttons that dismiss the
 * popup and decide how the script continues.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * <p>
 * The DEBUG Popup
 */

public class PopupDebug extends Popup {
	/**
	 * Set in the constructor before getContent() is called, so it is ready when the text view is
	 * filled.
	 */
	private final String text;
	private TextView textView;

	public PopupDebug(ECRProgram program, ZalmelioActivity activity, String text, PopupClosedListener listener) {
		super(program, activity, "Debug: " + program.getScriptName(), R.layout.popup_debug, listener);
		this.text = text;
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();

		textView = (TextView) findViewById(R.id.text);
		textView.setText(text);

		// Step reports OPTION_STEP and Run OPTION_RUN. Cancel reports nothing and ends the script
		// instead.
		findViewById(R.id.step).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (getListener() != null) {
					getListener().popupClosed(OPTION_STEP);
				}
			}
		});

		findViewById(R.id.run).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (getListener() != null) {
					getListener().popupClosed(OPTION_RUN);
				}
			}
		});

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Uses the program passed to the constructor, so the script that is terminated is
				// the one named in the title.
				program.getScript().terminate();
			}
		});
	}
}
