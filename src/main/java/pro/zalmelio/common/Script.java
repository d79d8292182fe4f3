/*
 * Keeps a static registry of running EasyCoder programs, each wrapped with its activity, popups,
 * location triggers and beacon callback, and passes device events on to them. The static methods
 * newLocation and onBeacon walk every registered script and queue program counters on its program.
 * checkLocation decides for each trigger whether to fire, using state kept in that trigger's
 * argument map. A script joins the registry through addScript and leaves it in terminate, which
 * also ends its activity and program. Bookmarks are stored as sorted lines in preferences, while
 * recently started pages collect in an in-memory set.
 */
package pro.zalmelio.common;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.domain.Bookmark;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.popup.Popup;

/**
 * A running EasyCoder program together with its activity, popups, location triggers and beacon handler.
 */
public class Script {
	
	/**
	 * Registry keyed by script name, shared by all scripts and event sources.
	 */
	private static Map<String, Script> scripts = new ConcurrentHashMap<String, Script>();
	/**
	 * Position of the last move that passed the 10 metre threshold, shared by all scripts.
	 */
	private static double lastLatitude;
	private static double lastLongitude;
	/**
	 * Pages started through init, ordered and de-duplicated by Bookmark's own ordering.
	 */
	private static Set<Bookmark> recentScripts = new TreeSet<Bookmark>();
		
	private transient AbstractScriptActivity activity;
	/**
	 * Program counter queued on a beacon event; 0 means no handler is set.
	 */
	private int onBeacon;
	private String name;
	private ECRProgram parent;
	private ECRProgram program;
	/**
	 * One argument map per near-trigger; checkLocation also writes lastTriggered and within
	 * entries into these maps.
	 */
	private List<Map<String,ECVSpec>> namedLocations = new ArrayList<Map<String,ECVSpec>>();
	private List<Integer> locationChangeCallbacks = new ArrayList<Integer>();
	private List<Popup> popups = new ArrayList<Popup>();
	
	// Return the script cache
	public static Map<String,Script> getScripts(){
		return scripts;
	}
	
	// Retrieve a script by name
	public static Script getScript(String name){
		return scripts.get(name);
	}
	
	// Add a script to the cache
	public static void addScript(Script p){
		// Keyed by the program's script name, so a later script with the same name replaces the
		// earlier one in the map.
		scripts.put(p.program.getScriptName(), p);
	}
	
	// Remove a script
	public static void removeScript(String name){
		scripts.remove(name);
	}

	// Script constructor
	public Script(String name, ECRProgram parent, ECRProgram program){
		this.name = name;
		this.parent = parent;
		this.program = program;
	}
	
	public static void stopAllScripts() {
		for (Script script : scripts.values()) {
			// terminate removes the script from the map during this loop; the concurrent map's
			// iterator tolerates that without a ConcurrentModificationException.
			script.terminate();
		}
	}
	
	/**
	 * Location triggers fire only after a move of more than 10 metres from the last stored
	 * position, which starts at 0,0. The stored position is only updated by such a move, and only
	 * while at least one script is registered.
	 */
	public static void newLocation( double latitude, double longitude ) {
		float[] results = new float[1];
		Location.distanceBetween(lastLatitude, lastLongitude, latitude, longitude, results);
		// The distance is measured once before the loop, so every script gets the same decision
		// even after the stored position changes inside it.
		for (Script p : scripts.values()) {
			try {
				if (results[0] > 10){
					p.checkLocation(latitude, longitude);
					p.handleLocationChange(latitude, longitude);
				}
			} catch (ECRException e) {}
			if (results[0] > 10){
				lastLatitude = latitude;
				lastLongitude = longitude;
			}
		}
	}
	
	public static void onBeacon() {
		for (Script p : scripts.values()) {
			if (p.onBeacon != 0) {
				p.program.addQueue(p.onBeacon);
			}
		}
	}
	
	public AbstractScriptActivity getActivity(){
		return activity;
	}
	
	public void setActivity(AbstractScriptActivity activity){
		this.activity = activity;
	}
	
	public String getName(){
		return name;
	}
	
	public ECRProgram getProgram(){
		return program;
	}
	
	public void terminate(){
		// Removing it first stops later location and beacon passes over the registry from reaching
		// this script while it shuts down.
		removeScript(name);
		if(activity != null){
			activity.finish();
		}
		popups.clear();
		program.terminate();
	}
	
	public void addQueue(int pc, int thread){
		program.addQueue(pc, thread);
	}
	
	public void init() throws ECRException {
		Page page = program.getPage();
		// Records the page as recent before running; program.init then receives this script and
		// the parent program.
		recentScripts.add(new Bookmark(page.shortcode, page.name));
		program.init(Script.this, parent, 0);
	}
	
	public static Set<Bookmark> getRecentScripts() {
		return recentScripts;
	}
	
	public ECRProgram getParent(){
		return parent;
	}
	
	public void addPopup(Popup popup){
		popups.add(popup);
	}
	
	public void removePopup(Popup popup){
		popups.remove(popup);
	}
	
	public void setWhenNear(Map<String,ECVSpec> args) throws ECRException {
		namedLocations.add(args);
	}
	
	public void setOnBeacon( int onBeacon ) {
		this.onBeacon = onBeacon;
	}
	
	public void checkLocation(double latitude, double longitude) throws ECRException {
		for(Map<String,ECVSpec> args : namedLocations) {
			// Coordinates and radius are parsed from strings on every call, so non-numeric values
			// throw NumberFormatException out of this loop.
			double lat1 = Double.parseDouble(args.get("latitude").getStringValue());
			double lng1 = Double.parseDouble(args.get("longitude").getStringValue());
			int distance = Integer.parseInt(args.get("distance").getStringValue());
			boolean hasWithin = args.get("within") != null ;
			float[] results = new float[1];
			Location.distanceBetween(lat1, lng1, latitude, longitude, results);
			// Fires only on entering the radius. While within is set, staying inside does nothing.
			// Within is set even when the repeat window suppresses the callback. Leaving, meaning
			// a distance at or beyond the limit, clears it so the next entry can fire.
			if(!hasWithin && results[0] < distance){
				long noRepeat = args.get("noRepeat").getNumericValue();
				long multiplier = args.get("multiplier").getNumericValue();
				// Repeat window in milliseconds: noRepeat 5 and multiplier 60 give 60*5*1000 =
				// 300000, so an entry within five minutes of lastTriggered is not queued.
				long interval = multiplier * noRepeat * 1000;
				ECVSpec lastTriggered = args.get("lastTriggered");
				if(lastTriggered == null || lastTriggered.getNumericValue() + interval < System.currentTimeMillis()){
					int callback = args.get("nextPC").getIntegerValue();
					Logger.log("Location " + args.get("name") + ": " + (int)results[0]);
					Logger.log("Do actions at PC="+callback);
					program.addQueue(callback);
					args.put("lastTriggered", new ECVConstant(System.currentTimeMillis()));
				}
				// Mark this as a 'within' and don't trigger until we exit.
				args.put("within", new ECVConstant(1L));
			} else if(hasWithin && results[0] >= distance) {
				args.remove("within");
			}
		}
	}
	
	private void handleLocationChange(double latitude, double longitude){
		for(int cb : locationChangeCallbacks){
			// Each registered callback is queued with the new position as a LatLng.
			program.addQueue(cb, new LatLng(latitude, longitude));
		}
	}
	
	public void onLocationChange(int callback){
		locationChangeCallbacks.add(callback);
	}

	public void finishActivity() {
		activity.finish();
	}

	public static void addBookmark(String title, String shortcode) {
		// A title over 20 characters keeps its first 20 and gains "...", so a 25-character title
		// is stored as 23.
		if (title.length() > 20) {
			title = title.substring(0, 20) + "...";
		}
		String rawBookmarks = Preferences.getString("System_bookmarks");
		String bookmarks = null;
		if (rawBookmarks == null) {
			// Entries are stored one per line as the encoded title, a space and the shortcode.
			bookmarks = Tools.urlEncode(title) + " " + shortcode + "\n";
		} else {
			Set<String> set = new TreeSet<String>();
			for (String bm : rawBookmarks.split("\n")) {
				// Lines without a space are dropped. The TreeSet sorts the rest and removes
				// duplicates, so adding an existing bookmark again leaves one copy.
				if (bm.trim().contains(" ")) {
					set.add(bm.trim());
				}
			}
			set.add(Tools.urlEncode(title) + " " + shortcode);
			StringBuilder builder = new StringBuilder();
			for (String bm : set) {
				if (!bm.isEmpty()) {
					builder.append(bm + "\n");
				}
			}
			bookmarks = builder.toString();
		}
		Preferences.put("System_bookmarks", bookmarks);
	}

	public static void removeBookmark(String title, String shortcode) {
		String rawBookmarks = Preferences.getString("System_bookmarks");
		String bookmarks = null;
		Set<String> set = new TreeSet<String>();
		for (String bm : rawBookmarks.split("\n")) {
			if (bm.trim().contains(" ")) {
				set.add(bm.trim());
			}
		}
		// Matches the entry rebuilt from the title exactly as passed, without the 20-character cut
		// that addBookmark applies.
		set.remove(Tools.urlEncode(title) + " " + shortcode);
		StringBuilder builder = new StringBuilder();
		for (String bm : set) {
			if (!bm.isEmpty()) {
				builder.append(bm + "\n");
			}
		}
		bookmarks = builder.toString();
		Preferences.put("System_bookmarks", bookmarks);
	}

}
