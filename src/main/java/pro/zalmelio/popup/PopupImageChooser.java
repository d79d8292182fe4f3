/*
 * Lets the user choose an image from the device gallery or by typing its address, and reports the
 * choice as a string value. Gallery starts a pick activity and, on success, passes the content URI
 * as text. Web opens a PopupTextEditor and forwards its value. Both report 1, while Cancel reports
 * 0. Each button dismisses this popup first.
 */
package pro.zalmelio.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.ActivityResult;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * <p>
 * The IMAGE CHOOSER Popup
 */

public class PopupImageChooser extends Popup implements Constants {
	private final String hint;

	public PopupImageChooser(ECRProgram program, ZalmelioActivity activity, String hint, PopupClosedListener listener) {
		super(program, activity, "Image Chooser", R.layout.popup_image_chooser, listener);
		this.hint = hint;
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();

		((TextView) findViewById(R.id.hint)).setText(hint);
		// The listeners are instance fields declared further down. Their initializers run before
		// the constructor body, so they exist when the constructor calls getContent().
		findViewById(R.id.gallery).setOnClickListener(galleryListener);
		findViewById(R.id.web).setOnClickListener(webListener);
		findViewById(R.id.cancel).setOnClickListener(cancelListener);
	}

	// Request code used when picking an image from the gallery
	private final int galleryOption = OPTION_GALLERY;

	View.OnClickListener galleryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();

			ActivityResult result = new ActivityResult() {

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					switch (resultCode) {
						// A cancelled pick or any other result reaches no case, and the listener
						// is not told.
						case Activity.RESULT_OK:
							if (getListener() != null) {
								Uri selectedImage = data.getData();
								// The URI's string form is both the value given to the listener
								// and the name passed to getBitmapFromUri.
								String fileName = selectedImage.toString();
								try {
									Tools.getBitmapFromUri(activity, selectedImage, fileName, 2);
								} catch(IOException e) {
									activity.toast("Failed to process an image");
								}
								// This is reached even after the processing-failure toast, so the
								// listener still receives the file name and result 1.
								getListener().setValue(fileName);
								getListener().popupClosed(1);
							}
							break;
					}
				}
			};
			Intent chooser = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The request code and the callback go through the activity's startActivityForResult
			// overload, which takes the ActivityResult as a third argument.
			getActivity().startActivityForResult(chooser, galleryOption, result);

		}
	};

	private final int webOption = OPTION_WEB;

	View.OnClickListener webListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			// The editor starts with an empty string. Whatever result it closes with, this
			// listener reports 1 together with getValue().
			new PopupTextEditor(program, activity, "URL of Image", "Type or paste the URL of the image", "", false, new PopupClosedListener() {

				@Override
				public void popupClosed(int result) {
					if (getListener() != null) {
						getListener().setValue(getValue());
						getListener().popupClosed(1);
					}
				}

			});
		}
	};

	View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (getListener() != null) {
				// Cancel reports 0, the only result other than 1 that this popup sends.
				getListener().popupClosed(0);
			}
		}
	};

}
