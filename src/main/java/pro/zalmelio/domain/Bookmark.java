/*
 * Pairs a shortcode with a title and orders bookmarks by one of the two. The choice comes from a
 * static mode flag that every instance shares, so setCompareMode must be called before sorting.
 * The default value, false, orders by title.
 */
package pro.zalmelio.domain;

public class Bookmark implements Comparable<Bookmark>{

	public static final boolean COMPARE_SHORTCODE = true;
	public static final boolean COMPARE_NAME = false;
	
	public String shortcode;
	public String title;
	
	private static boolean compareMode;
	
	public Bookmark(String shortcode, String title) {
		this.shortcode = shortcode;
		this.title = title;
	}
	
	public static void setCompareMode(boolean mode) {
		compareMode = mode;
	}
	
	public int compareTo(Bookmark other) {
		return compareMode ? this.shortcode.compareTo(other.shortcode)
							: this.title.compareTo(other.title);
	}
	
	public String toString() {
		return this.shortcode + " " + this.title;
	}
}
