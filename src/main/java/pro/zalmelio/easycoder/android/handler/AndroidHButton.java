/*
 * Script view for a push button. create adds a Button to the parent's view group, applies the text
 * prop, sends clicks to the hosting activity and lays the button out. setText changes the label
 * later.
 */
package pro.zalmelio.easycoder.android.handler;

import android.widget.Button;

import java.util.Map;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.android.core.ViewData;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHButton extends AndroidHView {
	private static final long serialVersionUID = 1L;

	public AndroidHButton() {
		super();
	}

	public void create(AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
		setProgram(program, true);
        AbstractScriptActivity activity = getActivity();

		Button button = new Button(activity);
		setView(button);

		parent.getViewGroup().addView(button);

		doProps(button, props);
		button.setOnClickListener(activity);
		doLayout(parent, button, props);
	}

	public void doProps(Button button, Map<String, ECVSpec> props) throws ECRException {
		ECVSpec text = props.get("text");
		if (text != null) {
			button.setText(text.getStringValue());
		}
	}

	public void setText(ECVSpec text) throws ECRException {
		// The button comes from the stored view data, so this works only after create has set the
		// view.
		ViewData viewData = (ViewData)getData();
		Button button = (Button)viewData.getView();
		button.setText(text.getStringValue());
	}

}
