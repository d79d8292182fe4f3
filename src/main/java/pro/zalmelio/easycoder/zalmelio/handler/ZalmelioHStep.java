/*
 * Variable type holding an array of route steps, each element a record of timestamp, coordinates,
 * owning route, name, tap target and visibility. Elements are loaded from a text file under the
 * app storage directory, one step per line, or edited through setters that act on the element at
 * the current index. Show and hide go back through each step's route to draw or remove its marker.
 * isStep matches a device location against each step using the route's precision and moves the
 * current index to the match, and a tap queues the stored program counter.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioHStep extends ECHVariableHandler {
	private static final long serialVersionUID = 1L;

	@Override
	public Object newElement(Object e) {
		// The argument is ignored; every new element starts as an empty record with zero
		// coordinates and no route.
		return new MyData();
	}

	@Override
	public String getStringValue() throws ECRException {
		return "";
	}

	@Override
	public String getStringValue(int index) throws ECRException {
		return "";
	}

	@Override
	public Boolean isNumeric() {
		return null;
	}

	/**
	 * The variable has no scalar value of its own; callers read step data through the typed
	 * getters below.
	 */
	@Override
	public boolean hasValue() {
		return false;
	}

	/**
	 * Per-element record. route must be set through setRoute before show, hide or isStep, because
	 * they call methods on it; a null name makes getStepName build a label instead.
	 */
	class MyData implements Serializable {
		private static final long serialVersionUID = 1L;
		
		ZalmelioHRoute route;
		String name;
		long timestamp;
		double latitude;
		double longitude;
		/**
		 * Stays 0 until setOnTap assigns it.
		 */
		int nextPC;
		boolean visible;
	}

	public void create() {
	}
	
	public void get(BasicHBuffer buffer) throws ECRException {
		getFromFile(buffer.getStringValue());
	}
	
	public void get(BasicHFile file) throws ECRException {
		getFromFile(file.getFilePath());
	}
	
	public void get(ECVSpec spec) throws ECRException {
		getFromFile(spec.getStringValue());
	}
	
	private void getFromFile(String path) throws ECRException {
		List<String> lines = new ArrayList<String>();
		try {
			// The storage path and the given path are joined as they are, with no separator added.
			// A missing file is swallowed, leaving zero lines, so the variable ends up with no
			// elements.
			Scanner scan = new Scanner(new File(ZalmelioApp.getStorage() + path));
			while (scan.hasNextLine()) {
				String line = scan.nextLine();
				lines.add(line);
			}
			scan.close();
		} catch (FileNotFoundException e) {
		}
		
		int count = lines.size();
		// Storage is resized to the line count before the count is set, so each index written
		// below already exists.
		newData(count);
		setElementCount(count);
		
		// Each line holds "timestamp latitude longitude"
		for (int n = 0; n < count; ++n) {
			MyData data = new MyData();
			setData(n, data);
			String line = lines.get(n);
			// Splits on single spaces: the line "1000 51.5 -0.1" gives timestamp 1000, latitude
			// 51.5, longitude -0.1. A line with fewer than three tokens or a non-numeric token
			// throws an unchecked exception out of this method. Loaded elements have no route yet.
			String[] tokens = line.split(" ");
			data.timestamp = Long.parseLong(tokens[0]);
			data.latitude = Double.parseDouble(tokens[1]);
			data.longitude = Double.parseDouble(tokens[2]);
		}
	}
	
	public void show() throws ECRException {
		MyData data = (MyData) getData();
		data.route.showStepMarker(this);
		data.visible = true;
	}
	
	public void hide() throws ECRException {
		MyData data = (MyData) getData();
		data.route.hideStepMarker(this);
		data.visible = false;
	}
	
	public void delete() throws ECRException {
		// Removes the current element by shifting later ones down one place. With elements at 4
		// and index 1, element 2 moves to 1 and 3 moves to 2, then the count drops to 3.
		for (int n = getTheIndex(); n < elements - 1; ++n) {
			setData(n, getData(n + 1));
		}
		setElementCount(getElementCount() - 1);
	}
	
	public void setOnTap(int nextpc) throws ECRException {
		// The same tap target is written to every element, not just the current one.
		for (int index = 0; index < getElementCount(); ++ index) {
			MyData data = (MyData) getData(index);
			data.nextPC = nextpc;
		}
	}
	
	public void handleTap() throws ECRException {
    	// Queues the current element's tap target, so the program resumes there once the queue is
    	// processed.
    	MyData data = (MyData) getData();
    	program.addQueue(data.nextPC);
	}
	
	public double getLatitude() throws ECRException {
		MyData data = (MyData) getData();
		return data.latitude;
	}

	public double getLatitude(int index) throws ECRException {
		MyData data = (MyData) getData(index);
		return data.latitude;
	}

	public double getLongitude() throws ECRException {
		MyData data = (MyData) getData();
		return data.longitude;
	}

	public double getLongitude(int index) throws ECRException {
		MyData data = (MyData) getData(index);
		return data.longitude;
	}

	/**
	 * An unnamed step gets a label from its index, for example "Step 2" for index 2.
	 */
	public String getStepName(int index) throws ECRException {
		MyData data = (MyData) getData(index);
		String name = data.name;
		if (name == null) {
			name = "Step " + index;
		}
		return name;
	}

	public boolean isStep(AndroidHLocation location) throws ECRException {
		// The first step closer than its route's precision wins and becomes the current element.
		// The comparison is strict, so a distance equal to the precision does not match, and the
		// index is left alone when nothing matches.
		for (int index = 0; index < getElementCount(); ++index) {
			MyData data = (MyData) getData(index);
			if (location.distanceTo(data.latitude, data.longitude) < data.route.getPrecision()) {
				setTheIndex(index);
				return true;
			}
		}
		return false;
	}

	public void setRoute(int index, ZalmelioHRoute route) throws ECRException {
		MyData data = (MyData) getData(index);
		data.route = route;
	}

	public boolean isVisible(int index) throws ECRException {
		MyData data = (MyData) getData(index);
		return data.visible;
	}

	/**
	 * Converts the current element's coordinates to an address through the shared tools helper.
	 */
	public String getAddress() throws ECRException {
		MyData data = (MyData) getData();
		return Tools.getAddress(data.latitude, data.longitude);
	}

	public long getTime() throws ECRException {
		MyData data = (MyData) getData();
		return data.timestamp;
	}

	public void setTimestamp(ECVSpec spec) throws ECRException {
		MyData data = (MyData) getData();
		// Takes the numeric form of the value, while the latitude and longitude setters parse its
		// string form.
		data.timestamp = spec.getNumericValue();
	}

	public void setLatitude(ECVSpec spec) throws ECRException {
		MyData data = (MyData) getData();
		// A string that is not a number makes Double.parseDouble throw NumberFormatException.
		data.latitude =  Double.parseDouble(spec.getStringValue());
	}

	public void setLongitude(ECVSpec spec) throws ECRException {
		MyData data = (MyData) getData();
		data.longitude =  Double.parseDouble(spec.getStringValue());
	}

}
