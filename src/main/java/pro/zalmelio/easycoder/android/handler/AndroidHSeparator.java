/*
 * Creates a plain Android View as a separator under a parent view. The steps are: prepare the
 * program, create and register the view, run doProps, then attach the view to the parent's view
 * group.
 */
package pro.zalmelio.easycoder.android.handler;

import android.view.View;

import java.util.Map;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHSeparator extends AndroidHView {
	private static final long serialVersionUID = 1L;

	public void create(AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
		
		// Initialise properties
		setProgram(program, true);
		
		// Create a View component
		View separator = new View(getActivity());
		setView(separator);
		
		// Set the properties
		doProps(separator, props);
		parent.getViewGroup().addView(separator);
	}
	
	/**
	 * Applies nothing, so the separator keeps the View defaults.
	 */
	public void doProps(View separator, Map<String, ECVSpec> props) throws ECRException {
	}
}
