/*
 * Shows a message with up to four buttons labelled from the options list and reports which one was
 * tapped. A tap calls the listener's popupClosed with the zero-based index of that button's
 * option. Options past the fourth are ignored, and buttons without an option are hidden. None of
 * these handlers dismiss the popup, and with no listener a tap does nothing.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * <p>
 * The CONFIRMATION popup
 */

public class PopupConfirmation extends Popup {
	private TextView messageView;

	private final String message;
	/**
	 * Must hold at least one item, because the first button's label is read from index 0 with no
	 * size check.
	 */
	private List<ZalmelioListItem> options;

	public PopupConfirmation(ECRProgram program, ZalmelioActivity activity, String title, String message, List<ZalmelioListItem> options, PopupClosedListener listener) {
		super(program, activity, title, R.layout.popup_confirmation, listener);
		this.message = message;
		this.options = options;
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();

		messageView = (TextView) findViewById(R.id.message);
		messageView.setText(message);

		Button button = (Button) findViewById(R.id.button1);
		button.setText(options.get(0).getStringValue());
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getListener() != null) {
					getListener().popupClosed(0);
				}
			}
		});
		// Each further button is wired only when its option exists; otherwise it is set to GONE so
		// it takes no space. For example, two options show button1 and button2 and hide button3
		// and button4.
		if (options.size() > 1) {
			button = (Button) findViewById(R.id.button2);
			button.setText(options.get(1).getStringValue());
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getListener() != null) {
						getListener().popupClosed(1);
					}
				}
			});
		} else {
			findViewById(R.id.button2).setVisibility(View.GONE);
		}
		if (options.size() > 2) {
			button = (Button) findViewById(R.id.button3);
			button.setText(options.get(2).getStringValue());
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getListener() != null) {
						getListener().popupClosed(2);
					}
				}
			});
		} else {
			findViewById(R.id.button3).setVisibility(View.GONE);
		}
		if (options.size() > 3) {
			button = (Button) findViewById(R.id.button4);
			button.setText(options.get(3).getStringValue());
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getListener() != null) {
						getListener().popupClosed(3);
					}
				}
			});
		} else {
			findViewById(R.id.button4).setVisibility(View.GONE);
		}
	}
}
