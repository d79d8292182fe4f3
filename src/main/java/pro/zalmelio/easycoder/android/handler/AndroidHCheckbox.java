/*
 * Script view for a checkbox that the script reads as a number. create adds a CheckBox to the
 * parent's view group and sends clicks to the activity. onClick records 1 for ticked and 0 for
 * clear in the view data. The numeric and string getters read that stored value rather than asking
 * the widget.
 */
package pro.zalmelio.easycoder.android.handler;

import android.widget.CheckBox;

import java.util.Map;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.android.core.ViewData;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHCheckbox extends AndroidHView implements ECHValueHolder {
	private static final long serialVersionUID = 1L;

	public AndroidHCheckbox() {
		super();
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public Boolean isNumeric() {
		return true;
	}

	@Override
	public void setValue(ECVSpec value) throws ECRException {
	}

	@Override
	public void setValue(long value) throws ECRException {
	}

	@Override
	public void setValue(String value) throws ECRException {
	}

	@Override
	public long getNumericValue() throws ECRException {
		ViewData data = getViewData(0);
		return data.getCheckboxValue();
	}

	@Override
	public String getStringValue() throws ECRException {
		long value = getNumericValue();
		// The string form is the stored value in decimal, so a ticked box reads "1" and a cleared
		// one "0". A new ViewData holds 0 until a click records a value.
		return "" + value;
	}

	@Override
	public long getNumericValue(int view) throws ECRException {
		// The view argument selects which element's view data is read.
		ViewData data = getViewData(view);
		return data.getCheckboxValue();
	}

	@Override
	public String getStringValue(int view) throws ECRException {
		long value = getNumericValue(view);
		return "" + value;
	}

	@Override
	public void clear() throws ECRException {

	}

	@Override
	public void clearAll() throws ECRException {

	}

	public void create(AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
		setProgram(program, true);
        AbstractScriptActivity activity = getActivity();

		CheckBox checkbox = new CheckBox(activity);
		setView(checkbox);
		// No doLayout call follows, so the checkbox is added with the parent's default layout
		// parameters.
		parent.getViewGroup().addView(checkbox);
		doProps(checkbox, props);
		checkbox.setOnClickListener(activity);
	}

	/**
	 * Keeps the value (1 when ticked) in step with the box before the click is passed on.
	 */
	@Override
	public void onClick() throws ECRException {
		getViewData().setCheckboxValue(((CheckBox) getView()).isChecked() ? 1 : 0);
		super.onClick();
	}

	public void doProps(CheckBox checkbox, Map<String, ECVSpec> props) throws ECRException {
	}

}
