/*
 * Records a named tracker with wanted, permitted and visible flags. The name-only constructor
 * leaves wanted and permitted false and sets visible true, and toString omits visible.
 */
package pro.zalmelio.domain;

public class Tracker {
	
	public String name;
	public boolean wanted;
	public boolean permitted;
	public boolean visible;
	
	public Tracker(String name, boolean wanted, boolean permitted, boolean visible) {
		this.name = name;
		this.wanted = wanted;
		this.permitted = permitted;
		this.visible = visible;
	}

	public Tracker(String name) {
		this.name = name;
		visible = true;
	}
	
	@Override
	public String toString() {
		return this.name + " " + this.wanted + " " + this.permitted;
	}
}
