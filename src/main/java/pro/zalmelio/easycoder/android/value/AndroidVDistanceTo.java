/*
 * Numeric value that asks a single location handler for its distance through the no-argument
 * distanceTo, read fresh on every call. isNumeric reports true, and the string form is that number
 * as text.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVDistanceTo extends ECVSpec {
    private static final long serialVersionUID = 1L;
    private AndroidHLocation location;

    public AndroidVDistanceTo(AndroidHLocation location) {
        this.location = location;
    }

    @Override
    public Boolean isNumeric() {
        return true;
    }

    @Override
    public long getNumericValue() throws ECRException {
        return location.distanceTo();
    }

    @Override
    public String getStringValue() throws ECRException {
        return String.valueOf(getNumericValue());
    }
}
