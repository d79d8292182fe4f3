/*
 * Creates a LinearLayout panel, attaches it to the parent handler's view or, with no parent, to
 * the activity's content, and records it as this handler's view. The orientation property sets the
 * direction: only "horizontal" gives a row, and any other value or none gives a column. Layout
 * properties are applied through doLayout only when a parent handler is given.
 */
package pro.zalmelio.easycoder.android.handler;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Map;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

public class AndroidHPanel extends AndroidHView {
    private static final long serialVersionUID = 1L;

    public void create(AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
        ViewGroup parentView;
        if (parent == null) {
            parentView = (ViewGroup) program.getScript().getActivity().getContent();
        } else {
            parentView = (ViewGroup) parent.getView();
        }
        setProgram(program, true);
        AbstractScriptActivity activity = getActivity();
        LinearLayout panel = new LinearLayout(activity);
        setView(panel);
        parentView.addView(panel);
        ECVSpec specs = props.get("orientation");
        if (specs == null) {
            specs = new ECVStringConstant("vertical");
        }
        if (specs.getStringValue().equals("horizontal")) {
            panel.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            panel.setOrientation(LinearLayout.VERTICAL);
        }
        if (parent != null) {
            doLayout(parent, panel, props);
        }
    }
}
