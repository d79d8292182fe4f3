/*
 * Creates the drawing Stage. It inflates script_layout into the parent, finds the panel view,
 * applies fill height and weight 1.0, adds the Stage to the panel and initialises it. The script
 * continues only when Stage.init reports completion, which queues nextPC. setBackgroundColor and
 * getStage act on the view registered during create, so they need create to have run first.
 */
package pro.zalmelio.easycoder.android.handler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.compiler.ECColor;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;
import pro.zalmelio.listeners.ActionCompletedListener;

public class AndroidHStage extends AndroidHView {
	private static final long serialVersionUID = 1L;

	public void create(AndroidHView parent, Map<String, ECVSpec> props, final int nextPC) throws ECRException {

		AbstractScriptActivity activity = getActivity();

		// Inflate the required layout definition
		int layout = R.layout.script_layout;
		// Inflated without a parent and then added by hand, so the parent's view group owns it.
		View inflate = LayoutInflater.from(activity).inflate(layout, null, false);
		parent.getViewGroup().addView(inflate);

		// Initialise properties
		setProgram(program, true);

		// Create a Stage component
		final Stage stage = new Stage(getActivity(), null);
		setView(stage);

		// Set the default props
		ViewGroup panel = (ViewGroup) activity.findViewById(R.id.panel);
		// Overwrites any height or weight the script gave in props, and changes the caller's map.
		props.put("height", new ECVStringConstant("fill"));
		props.put("weight", new ECVStringConstant("1.0"));
		doLayout(parent, panel, props);

		// Add this Stage to the panel
		panel.addView(stage);

		// Initialise the Stage
		stage.init(getActivity(), new ActionCompletedListener<Integer>() {

			@Override
			public void actionCompleted(Integer value) {
				// The caller's next line runs only from here, once the Stage has finished
				// initialising.
				program.addQueue(nextPC);
			}});
	}
	
	/**
	 * Any channel left null is sent as 0, so omitted alpha gives a fully transparent value.
	 */
	public void setBackgroundColor(GraphicsHColor value, ECColor namedColor, ECVSpec alpha, ECVSpec red, ECVSpec green, ECVSpec blue) throws ECRException {
		((Stage)getView()).setBackgroundColor(program.getScript().getActivity(), value, namedColor,
				alpha != null ? alpha.getIntegerValue() : 0,
				red != null ? red.getIntegerValue() : 0, 
				green != null ? green.getIntegerValue() : 0, 
				blue != null ? blue.getIntegerValue() : 0);
	}
	
	public Stage getStage() throws ECRException {
		return (Stage) getViewData().getView();
	}
}
