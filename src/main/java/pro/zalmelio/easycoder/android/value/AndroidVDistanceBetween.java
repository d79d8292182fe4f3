/*
 * Numeric value for the distance between two location handlers, computed afresh on each read. The
 * string form is the same number as text.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVDistanceBetween extends ECVSpec {
    private static final long serialVersionUID = 1L;
    private AndroidHLocation location1;
    private AndroidHLocation location2;

    public AndroidVDistanceBetween(AndroidHLocation location1, AndroidHLocation location2) {
        this.location1 = location1;
        this.location2 = location2;
    }

    @Override
    public Boolean isNumeric() {
        return true;
    }

    @Override
    public long getNumericValue() throws ECRException {
        // When the first location is null, the roles are swapped: the second handler measures its
        // distance to the first instead.
        return location1!=null?(long) location1.distanceTo(location2):location2.distanceTo(location1);
    }

    @Override
    public String getStringValue() throws ECRException {
        return String.valueOf(getNumericValue());
    }
}
