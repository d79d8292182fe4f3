/*
 * URL value backed by either an image view or a gallery handler. Each constructor sets only one of
 * the two fields, leaving the other null.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHGallery;
import pro.zalmelio.easycoder.android.handler.AndroidHImageView;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVUrl extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private AndroidHImageView imageView;
	private AndroidHGallery gallery;

	public AndroidVUrl(AndroidHImageView imageView) {
		this.imageView = imageView;
	}

	public AndroidVUrl(AndroidHGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		// The image view is checked first, then the gallery. With neither set, the result is null.
		return imageView!=null?imageView.getUrl():gallery!=null?gallery.getUrl():null;
	}
}
