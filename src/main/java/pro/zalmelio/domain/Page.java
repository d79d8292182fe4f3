/*
 * Holds one page's data, optionally tied to a Beacon, and stamps its creation time. Equality is by
 * page id, and ordering follows a static sort mode shared by all pages. Pages.getBeaconPageList
 * sets that mode just before sorting, so the order depends on the last setSortOrder call.
 */
package pro.zalmelio.domain;

import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Preferences;

public class Page implements Constants, Comparable<Page> {

	public Beacon beacon;
	public long pageId;
	public String name;
	public String image;
	public String source;
	public String text;
	public String link;
	public String url;
	public String pageset;
	public String barcode;
	public String shortcode;
	public double latitude;
	public double longitude;
	public int owner;
	public long timestamp;

	// SORT_BY_PROXIMITY sorts by beacon power, strongest first; anything else sorts by name
	private static int sortOrder = SORT_BY_PROXIMITY;
	
	public Page(Beacon beacon, long pageId, String name, String image, String text, String link, String url, String pageset, double latitude,
			double longitude, int owner) {
		this.beacon = beacon;
		this.pageId = pageId;
		this.name = name;
		this.image = image;
		this.text = text;
		this.link = link;
		this.url = url;
		this.pageset = pageset;
		this.latitude = latitude;
		this.longitude = longitude;
		this.owner = owner;
		timestamp = System.currentTimeMillis();
	}

	public Page(long pageId, String name) {
		this(null, pageId, name, "","", "", "", "", 0.0, 0.0, 0);
	}

	public Page() {
		this(0, "");
	}
	
	public static void setSortOrder(int order) {
		sortOrder = order;
	}
	
	public boolean isOwnedByMe() {
		return this.owner == Preferences.getInt("System_id");
	}
	
	@Override	
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		Page anotherPage = (Page) another;
		// A page with id 0 equals only itself by reference, so two default-constructed pages never
		// compare equal.
		return this.pageId == 0 ? false : this.pageId == anotherPage.pageId;
	}
	
	@Override
	public String toString() {
		// Without a beacon, this prints 0 as the beacon id and -99 as the power.
		return "" + pageId + " " + (beacon != null ? beacon.getId() : "0") + " (" + name + ") " + latitude + "," + longitude + " " + (beacon != null ? beacon.getPower() : "-99");
	}
	
	@Override
	public int compareTo(Page another) {
		int result = 0;		
		switch (sortOrder) {
			case SORT_BY_PROXIMITY:
				// The arguments are swapped so that higher power sorts first. Powers -60 and -80
				// give compare(-80, -60) = -1, which puts the -60 page ahead. Both pages need a
				// beacon here.
				result = Integer.compare(another.beacon.getPower(), this.beacon.getPower());
				break;
			default:
				result = this.name.compareTo(another.name);
				break;
		}		
		// Clamps any result to -1, 0 or 1.
		return result > 0 ? 1 : result < 0 ? -1 : 0;
	}
	
}
