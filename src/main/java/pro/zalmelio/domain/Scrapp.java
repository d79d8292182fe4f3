/*
 * Holds a page id, name, description and two flags. Scrapps are sorted alphabetically by name with
 * String.compareTo, which is case-sensitive and needs every name to be non-null.
 */
package pro.zalmelio.domain;

public class Scrapp implements Comparable<Scrapp> {
	public long pageId;
	public String name;
	public String description;
	public boolean isOwner;
	public boolean source;
	
	public Scrapp(long pageId, String name, String description, boolean isOwner, boolean source) {
		this.pageId = pageId;
		this.name = name;
		this.description = description;
		this.isOwner = isOwner;
		this.source = source;
	}
	
	@Override
	public String toString() {
		return "";
	}

	@Override
	public int compareTo(Scrapp another) {
		return this.name.compareTo(another.name);
	}
	
}
