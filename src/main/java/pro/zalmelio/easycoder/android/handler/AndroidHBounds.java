/*
 * Script variable that holds a map area as four edges in degrees (west, east, south, north), one
 * Data element per slot. setBounds copies the edges from a LatLngBounds into the current element.
 * getStringValue joins them with slashes, and the four getters read them back one at a time.
 */
package pro.zalmelio.easycoder.android.handler;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

import pro.zalmelio.common.Logger;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class AndroidHBounds extends ECHVariableHandler {
    private static final long serialVersionUID = 1L;

    @Override
    public Object newElement(Object object) {
        // Each new element starts with all four edges at 0.0.
        return new Data();
    }

    @Override
    public String getStringValue() throws ECRException {
        return ((Data)getData()).toString();
    }

    @Override
    public String getStringValue(int n) throws ECRException {
        return ((Data)getData(n)).toString();
    }

    @Override
    public Boolean isNumeric() {
        return false;
    }

    @Override
    public boolean hasValue() {
        return true;
    }

    public void setBounds(LatLngBounds screen) throws ECRException {
        Data data = (Data)getData();
        // West and south come from the southwest corner, east and north from the northeast corner.
        data.west = screen.southwest.longitude;
        data.east = screen.northeast.longitude;
        data.south = screen.southwest.latitude;
        data.north = screen.northeast.latitude;
    }

    public double getWest() throws ECRException {
        double value = 0;
        // Any failure while reading, such as a null element or a failed cast, is logged and the
        // getter returns 0, so a caller cannot tell a failure from a real zero edge.
        try {
            value = ((Data) getData()).west;
        } catch (Exception e) {
            Logger.log("Failed to get west", e);
        }
        return value;
    }

    public double getEast() throws ECRException {
        double value = 0;
        try {
            value = ((Data) getData()).east;
        } catch (Exception e) {
            Logger.log("Failed to get east", e);
        }
        return value;
    }

    public double getSouth() throws ECRException {
        double value = 0;
        try {
            value = ((Data) getData()).south;
        } catch (Exception e) {
            Logger.log("Failed to get south", e);
        }
        return value;
    }

    public double getNorth() throws ECRException {
        double value = 0;
        try {
            value = ((Data) getData()).north;
        } catch (Exception e) {
            Logger.log("Failed to get north", e);
        }
        return value;
    }

    class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        String name;
        int nextPC;

        double west;
        double east;
        double south;
        double north;

        public Data() {
        }

        @Override
        public String toString() {
            // Example: west -0.5, east 0.3, south 51.2 and north 51.7 give "-0.5/0.3/51.2/51.7";
            // doubles print in Java's default form, so an edge of 1 shows as 1.0.
            return west + "/" + east + "/" + south + "/" + north;
        }
    }
}
