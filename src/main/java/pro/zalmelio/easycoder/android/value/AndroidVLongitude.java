/*
 * String value of a location handler's longitude, read whenever it is requested. The numeric value
 * is always 0.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVLongitude extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private AndroidHLocation location;

	public AndroidVLongitude(AndroidHLocation location) {
		this.location = location;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return 0;
	}

	@Override
	public String getStringValue() throws ECRException {
		// A null location gives a null string rather than a call on the handler.
		return location!=null?String.valueOf(location.getLongitude()):null;
	}
}
