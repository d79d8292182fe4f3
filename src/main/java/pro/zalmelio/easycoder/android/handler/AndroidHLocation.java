/*
 * Script variable whose elements each hold a latitude and longitude, shown to scripts as a
 * "latitude longitude" string. Positions come from create arguments, the owner's position, stored
 * preferences, another location or step, a queued message, or a remote nickname lookup whose reply
 * resumes the script at a given program counter. setWhenNear passes the stored position, the
 * original create arguments, the variable name and a resume point to the script. Distances use the
 * Android Location helper and are returned as whole metres.
 */
package pro.zalmelio.easycoder.android.handler;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * Handle location
 */
public class AndroidHLocation extends ECHVariableHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * Each new element gets its own Data record, which starts at 0, 0.
	 */
	public Object newElement(Object o) {
		return new Data();
	}

	public String getStringValue() throws ECRException {
		return getLocation();
	}

	public String getStringValue(int index) throws ECRException {
		return getLocation(index);
	}

	public Boolean isNumeric() {
		return null;
	}

	public boolean hasValue() {
		return true;
	}

	public void create(Map<String, ECVSpec> args) throws ECRException {
		Data data = (Data) getData();
		// Coordinates arrive as strings, so a malformed value throws NumberFormatException; the
		// args are kept for setWhenNear.
		data.latitude = Double.parseDouble(args.get("latitude").getStringValue());
		data.longitude = Double.parseDouble(args.get("longitude").getStringValue());
		data.args = args;
	}

	public void setCurrentLocation() throws ECRException {
		Data data = (Data) getData();
		data.latitude = ScriptOwner.getLatitude();
		data.longitude = ScriptOwner.getLongitude();
	}

	public String getAddress() throws ECRException {
		Data data = (Data) getData();
		return Tools.getAddress(data.latitude, data.longitude);
	}

	public void setWhenNear(int nextPC) throws ECRException {
		Data data = (Data) getData();
		data.name = name;
		data.nextPC = nextPC;
		// create must have run first, because its stored args are copied here; the copy gets the
		// current coordinates, name and resume point and leaves the stored map unchanged.
		Map<String, ECVSpec> args = new HashMap<>(data.args);
		args.put("latitude", new ECVStringConstant(String.valueOf(data.latitude)));
		args.put("longitude", new ECVStringConstant(String.valueOf(data.longitude)));
		args.put("name", new ECVStringConstant(data.name));
		args.put("nextPC", new ECVConstant(data.nextPC));
		program.getScript().setWhenNear(args);
	}

	public void setLocation(ECVSpec nickname, final int nextPc) throws ECRException {
		// An element is created when none exists, so the location can be set before any create.
		if (getElementCount() == 0)
			newData(1);
		final Data data = (Data) getData();
		// A nickname equal to the device's own uses the stored coordinates at once; any other is
		// looked up remotely, and the script resumes at nextPc only when the reply arrives.
		if (nickname.getStringValue().equals(Preferences.getString("System_nickname"))) {
			data.latitude = Preferences.getDouble("System_latitude", 0);
			data.longitude = Preferences.getDouble("System_longitude", 0);
			program.addQueue(nextPc);
		} else {
			HttpSender.getNicknameLocation(nickname.getStringValue(), new ActionCompletedListener<String>() {
				public void actionCompleted(String response) {
					// The reply is split on a space, e.g. "51.5 -0.12" gives latitude 51.5 and
					// longitude -0.12, the same layout getLocation produces.
					String[] loc = response.split(" ");
					data.latitude = Double.parseDouble(loc[0]);
					data.longitude = Double.parseDouble(loc[1]);
					program.addQueue(nextPc);
				}
			});
		}
	}

	public String getLocation() throws ECRException {
		Data data = (Data) getData();
		// Joins the two doubles with a space, e.g. 51.5 and -0.12 give "51.5 -0.12"; Data.toString
		// uses a slash instead.
		return data.latitude + " " + data.longitude;
	}

	public String getLocation(int index) throws ECRException {
		Data data = (Data) getData(index);
		return data.latitude + " " + data.longitude;
	}

	public void setLocation(String setting) throws ECRException {
		if (getElementCount() == 0)
			newData(1);
		Data data = (Data) getData();
		// Any setting other than "here" or "message" leaves the coordinates unchanged; missing
		// preferences default to 0.
		switch (setting) {
		case "here":
			data.latitude = Preferences.getDouble("System_latitude", 0);
			data.longitude = Preferences.getDouble("System_longitude", 0);
			break;
		case "message":
			// Takes the LatLng attached to the queued message that resumed the script.
			LatLng latlng = (LatLng) program.getQueueData(LatLng.class);
			data.latitude = latlng.latitude;
			data.longitude = latlng.longitude;			
			break;
		}
	}

	public void setLocation(AndroidHLocation loc) throws ECRException {
		Data data = (Data) getData();
		data.latitude = loc.getLatitude();
		data.longitude = loc.getLongitude();
	}
	
	public void setLocation(ZalmelioHStep step) throws ECRException {
		Data data = (Data) getData();
		data.latitude = step.getLatitude();
		data.longitude = step.getLongitude();
	}

	public int distanceTo(AndroidHLocation dest) throws ECRException {
		// A null destination means the device's stored position, which defaults to 0, 0 when
		// unset.
		double latitude2 = dest != null ? dest.getLatitude() : Preferences.getDouble("System_latitude", 0);
		double longitude2 = dest != null ? dest.getLongitude() : Preferences.getDouble("System_longitude", 0);
		float[] results = new float[1];
		Location.distanceBetween(getLatitude(), getLongitude(), latitude2, longitude2, results);
		// distanceBetween writes the distance in metres to results[0], and the cast truncates it,
		// so 1234.9 becomes 1234.
		return (int) results[0];
	}

	public int distanceTo(double latitude2, double longitude2) throws ECRException {
		float[] results = new float[1];
		Location.distanceBetween(getLatitude(), getLongitude(), latitude2, longitude2, results);
		return (int) results[0];
	}

	public int distanceTo() throws ECRException {
		float[] results = new float[1];
		Location.distanceBetween(getLatitude(), getLongitude(), Preferences.getDouble("System_latitude", 0),
				Preferences.getDouble("System_longitude", 0), results);
		return (int) results[0];
	}

	public double getLatitude() throws ECRException {
		// Any failure reading the element is logged and yields 0 instead of an exception;
		// getLongitude does the same.
		double latitude = 0;
		try {
			latitude = ((Data) getData()).latitude;
		} catch (Exception e) {
			Logger.log("Faied to get latitude", e);
		}
		return latitude;
	}

	public double getLongitude() throws ECRException {
		double longitude = 0;
		try {
			longitude = ((Data) getData()).longitude;
		} catch (Exception e) {
			Logger.log("Faied to get longitude", e);
		}
		return longitude;
	}

	/** The internal data store */
	class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		double latitude;
		double longitude;
		String name;
		int nextPC;
		Map<String, ECVSpec> args;

		public String toString() {
			return latitude + "/" + longitude;
		}
	}

}
