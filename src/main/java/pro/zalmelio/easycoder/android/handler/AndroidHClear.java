package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Clears a map, either entirely or only one kind of item.
 */
public class AndroidHClear extends ECHHandler {
	private static final long serialVersionUID = 1L;
	private AndroidHMap map;
	private String what;

	/**
	 * Constructor for clearing all
	 * 
	 * @param unit
	 * @param map
	 */
	public AndroidHClear(int unit, AndroidHMap map) {
		super(unit);
		this.map = map;
	}

	/**
	 * Constructor for clearing individual items
	 * 
	 * @param unit
	 * @param map
	 * @param what
	 */
	public AndroidHClear(int unit, AndroidHMap map, String what) {
		super(unit);
		this.map = map;
		this.what = what;
	}

	@Override
	public int execute() throws ECRException {
		if (map != null) {
			if (what != null) {
				// Only "markers" is recognised; any other what clears nothing.
				switch (what) {
				case "markers":
					map.clearMarkers();
				}
			} else {
				map.clear();
			}
		}
		// Continues at pc + 1 even when map is null.
		return pc + 1;
	}

}
