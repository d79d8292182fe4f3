/*
 * Builds an Android Spinner under a parent view and fills it from numbered entry properties.
 * getSelected reads the current choice back as a string.
 */
package pro.zalmelio.easycoder.android.handler;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHSpinner extends AndroidHView {
	private static final long serialVersionUID = 1L;
	
	public void create(AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
		
		// Initialise properties
		setProgram(program, true);
		
		// Create a View component
		Spinner spinner = new Spinner(getActivity());
		setView(spinner);
		
		// Set the properties
		doProps(spinner, props);
		parent.getViewGroup().addView(spinner);
	}
	
	public String getSelected() throws ECRException {
		Object selected = ((Spinner) getView()).getSelectedItem();
		// With no adapter items or no selection, this gives an empty string rather than null.
		return selected == null ? "" : selected.toString();
	}

	public void doProps(Spinner spinner, Map<String, ECVSpec> props) throws ECRException {
		
		List<String> spinnerArray = new ArrayList<>();
		// Entries are read as entry0, entry1, and so on, and the first missing index ends the
		// list. So entry0 plus entry2 yields only entry0, and with no entry0 the adapter is empty.
		int n = 0;
		while (true) {
			ECVSpec entry = props.get("entry"+n);
			if (entry != null) {
				spinnerArray.add(entry.getStringValue());
				n++;
			} else {
				break;
			}
		}
		String [] res = spinnerArray.toArray(new String[spinnerArray.size()]);
		// The platform dropdown item layout is used for both the closed spinner and its list.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_dropdown_item, res);
		spinner.setAdapter(spinnerArrayAdapter);
	}
}
