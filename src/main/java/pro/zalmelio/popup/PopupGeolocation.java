/*
 * Edits the latitude and longitude stored on the activity's current page through a single text
 * field. The field starts with the page's coordinates, can be filled from the app's latitude and
 * longitude or cleared, and also gets the copy/paste helper. OK parses the text back into the
 * page's fields and reports 0 to the listener. Help opens the geolocation shortcode page and
 * Cancel closes; neither changes the page or tells the listener.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * <p>
 * The GEOLOCATION popup
 */

public class PopupGeolocation extends Popup {
	private EditText geolocationText;
	/**
	 * Read once when the content is built. OK writes the parsed values into this same object's
	 * latitude and longitude fields.
	 */
	private Page currentPage;

	public PopupGeolocation(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener) {
		super(program, activity, "Geolocation", R.layout.popup_geolocation, listener);
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();
		currentPage = activity.getCurrentPage();
		geolocationText = (EditText) findViewById(R.id.geolocationText);
		// Set existing data; 0,0 is no location
		if(currentPage.latitude != 0 || currentPage.longitude != 0) {
			// The coordinates are written with a comma, e.g. "51.5,-0.12", a form the OK parser
			// reads back.
			geolocationText.setText(currentPage.latitude + "," + currentPage.longitude);
		}
		setClipboardOn(geolocationText, PopupCopyPaste.Types.COPY_PASTE);
		Button useThisLocationButton = (Button) findViewById(R.id.useThisLocation);
		useThisLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ZalmelioApp app = ZalmelioApp.getZalmelioApp();
				// Uses a space as the separator, which the OK parser also accepts.
				geolocationText.setText(app.getLatitude() + " " + app.getLongitude());
			}
		});
		Button clearButton = (Button) findViewById(R.id.clear);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				geolocationText.setText("");
			}
		});
		Button okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String text = geolocationText.getText().toString();
				if(text.isEmpty()) {
					// An empty field means no location and is stored as 0,0, the same value the
					// pre-fill check treats as unset.
					currentPage.latitude = 0;
					currentPage.longitude = 0;
				} else {
					// Exactly two numbers separated by spaces or a comma are required, e.g.
					// "51.5 -0.12" or "51.5,-0.12" gives 51.5 and -0.12. Any other shape leaves the
					// page unchanged but still closes with 0.
					String[] latlng = text.trim().split("[ ,]+");
					if(latlng.length == 2) {
						try {
							// Latitude is parsed into a local first, so if the longitude fails to
							// parse, neither field of the page is changed.
							double latitude = Double.parseDouble(latlng[0]);
							currentPage.longitude = Double.parseDouble(latlng[1]);
							currentPage.latitude = latitude;
							dismiss();
							getListener().popupClosed(0);
							return;
						} catch(NumberFormatException e) {
							// After the toast, the code falls through to the dismissal below, so a
							// bad number still closes the popup with 0.
							activity.toast("Bad value");
						}
					}
				}
				dismiss();
				getListener().popupClosed(0);
			}
		});
		Button helpButton = (Button) findViewById(R.id.help);
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help page is started before dismissal, and the listener is not told.
				activity.runShortcodePage(POPUP_GEOLOCATION);
				dismiss();
			}
		});
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
