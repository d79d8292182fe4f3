/*
 * Creates an ImageView inside a parent view and loads its picture from a url on a background
 * thread, then hands the bitmap to the UI thread. create checks width and height through doProps,
 * starts the first load from the "url" property, adds the view to its parent and makes the
 * activity its click handler. setUrl replaces the picture later, records the url in the view data
 * for getUrl, and reports completion to an optional listener.
 */
package pro.zalmelio.easycoder.android.handler;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Map;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Logger;
import pro.zalmelio.easycoder.android.core.ViewData;
import pro.zalmelio.easycoder.graphics.core.Utils;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;

public class AndroidHImageView extends AndroidHView {
	private static final long serialVersionUID = 1L;
	private transient Bitmap bitmap;
	/**
	 * Kept from create so setUrl can reuse the width, height and scale given there.
	 */
	private Map<String, ECVSpec> props;

	// Create the image view
	public void create(final AndroidHView parent, Map<String, ECVSpec> props)
			throws ECRException {
		setProgram(program, true);
		this.props = props;
		
		AbstractScriptActivity activity = getActivity();
		ImageView imageView = new ImageView(activity);
		setView(imageView);
		doProps(imageView, props);
		parent.getViewGroup().addView(imageView);
		imageView.setOnClickListener(activity);
	}

	/**
	 * Loads on a background thread. The width and height properties must be present; scale defaults
	 * to "fill", as in doProps. An empty url clears the image without a warning.
	 */
	public void setUrl(final ECVSpec url, final ActionCompletedListener actionCompletedListener) {
		Thread thread = new Thread() {
			public void run() {
				try {
					ViewData viewData = getViewData();
					final ImageView imageView = (ImageView) viewData.getView();
					String urlString = url.getStringValue();
					// Stored before loading, so getUrl reports the url even when no image can be
					// loaded.
					viewData.setUrl(urlString);
					int w = props.get("width").getIntegerValue();
					int h = props.get("height").getIntegerValue();
					String scale = props.get("scale") == null ? "fill" : props.get("scale").getStringValue();
					bitmap = urlString
							.isEmpty() ? null	
									: Utils.getImageBitmap(urlString, w, h, scale);
					final ZalmelioActivity act = ZalmelioActivity.getTopActivity();
					// The listener is called on the UI thread after the bitmap is set, so a
					// waiting caller sees the updated view.
					act.runOnUiThread(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
							if (actionCompletedListener != null)
								actionCompletedListener.actionCompleted(null);
						}
					});
					// Only a non-empty url that yields no bitmap is logged and toasted; an empty
					// url is treated as a deliberate clear.
					if (bitmap == null && !urlString.isEmpty()) {
						Logger.log("No loadable image at " + urlString);
						ZalmelioApp.getZalmelioApp().toast("No loadable image at " + urlString);
					}
				} catch (ECRException e) {
					// Completion is still reported on failure, so a waiting caller is released
					// even though no image was shown.
					if (actionCompletedListener != null)
						actionCompletedListener.actionCompleted(null);
				}
			}
		};
		thread.start();
	}

	public String getUrl() throws ECRException {
		return getViewData().getUrl();
	}

	public void doProps(final ImageView imageView,
			Map<String, ECVSpec> props) throws ECRException {
		// Both properties must be present and non-negative, or creation fails before the view is
		// added to its parent.
		int width = props.get("width").getIntegerValue();
		int height = props.get("height").getIntegerValue();
		if (width < 0 || height < 0)
			throw new ECRException("Image width and height must be set explicitly");
		
		final int w = width;
		final int h = height;
		String url = null;
		String scale;
		
		ECVSpec propertyValue = props.get("url");
		if (propertyValue != null)
			url = propertyValue.getStringValue();
		
		propertyValue = props.get("scale");
		if (propertyValue != null)
			scale = propertyValue.getStringValue();
		else
			scale = "fill";
		final String finalURL = url;
		final String finalScale = scale;
		
		Thread thread = new Thread() {
			public void run() {
				final Bitmap bitmap = Utils.getImageBitmap(finalURL, w, h, finalScale);
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		};
		thread.start();
	}
	
}
