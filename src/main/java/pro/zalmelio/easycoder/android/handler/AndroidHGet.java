/*
 * Runtime instruction whose form is chosen by constructor: it either refreshes a location with the
 * current position or reads a map's bounds into a bounds variable. The location form takes
 * priority, nothing happens when neither form is complete, and execution always continues with the
 * next instruction.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class AndroidHGet extends ECHHandler {
	private static final long serialVersionUID = 1L;
	private AndroidHLocation location;
	private AndroidHMap map;
	private AndroidHBounds bounds;

	// Constructor
	public AndroidHGet(int p, AndroidHLocation l) {
		super(p);
		location = l;
	}
	
	// Constructor
	public AndroidHGet(int p, AndroidHMap m, AndroidHBounds b) {
		super(p);
		map = m;
		bounds = b;
	}
	
	// Execute this handler
	@Override
	public int execute() throws ECRException {
		if (location != null)
			location.setCurrentLocation();
		else if (map != null && bounds != null)
			map.getBounds(bounds);
		return pc + 1;
	}

}
