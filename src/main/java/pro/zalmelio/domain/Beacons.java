/*
 * Keeps beacons in a map keyed by string and builds list views of them. getValues copies the map's
 * values into a fresh list, and getTopFive sorts that copy and cuts it to five. serialize and
 * deserialize turn the whole map into an ECBase64 string and back.
 */
package pro.zalmelio.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pro.zalmelio.easycoder.util.ECBase64;

public class Beacons extends HashMap<String, Beacon> {
	
	public Beacons() {
		super();
	}
	
	public List<Beacon> getValues() {		
		List<Beacon> list = new ArrayList<Beacon>();
		for (Beacon beacon : this.values()) {
			list.add(beacon);
		}		
		return list;
	}

	/**
	 * Return a list of at most the first five beacons in their natural sort order
	 */
	public List<Beacon> getTopFive() {		
		List<Beacon> list = getValues();
		Collections.sort(list);
		// The sublist is a view over the freshly sorted copy, not over the map, so 3 beacons give
		// all 3 and 8 give the first 5.
		return list.subList(0, Math.min(list.size(), 5));
	}
	
 	public synchronized String serialize() {
		return ECBase64.encodeObject(this);
	}

	public static Beacons deserialize(String s) {
		return (Beacons) ECBase64.decodeToObject(s);		
	}
	
	@Override
	public String toString() {
		return this.size() + " beacons";
	}
	
}
