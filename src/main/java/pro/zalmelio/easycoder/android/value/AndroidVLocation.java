/*
 * Passes a location handler's getLocation text through as a string value, fetched each time it is
 * requested. The numeric value is fixed at 0.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVLocation extends ECVSpec {
    private static final long serialVersionUID = 1L;
    private AndroidHLocation location;

    public AndroidVLocation(AndroidHLocation location) {
        this.location = location;
    }

    @Override
    public long getNumericValue() throws ECRException {
        return 0;
    }

    @Override
    public String getStringValue() throws ECRException {
        return location.getLocation();
    }
}
