/*
 * Reads a location handler's address on demand. The string value is fetched from AndroidHLocation
 * each time it is requested, so it reflects the handler's current state. The numeric value is
 * always 0.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVAddress extends ECVSpec {
    private static final long serialVersionUID = 1L;
    private AndroidHLocation location;

    public AndroidVAddress(AndroidHLocation location) {
        this.location = location;
    }

    @Override
    public long getNumericValue() throws ECRException {
        return 0;
    }

    @Override
    public String getStringValue() throws ECRException {
        return location.getAddress();
    }
}
