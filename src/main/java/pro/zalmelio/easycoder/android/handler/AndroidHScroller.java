/*
 * Creates a ScrollView, attaches it under the parent handler's view or the activity's content,
 * applies padding and fillViewport, and applies layout properties through doLayout only when a
 * parent handler is given.
 */
package pro.zalmelio.easycoder.android.handler;

import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.Map;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHScroller extends AndroidHView {
    private static final long serialVersionUID = 1L;
    
    public void create(AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
        ViewGroup parentView;
        if (parent == null) {
            parentView = (ViewGroup) program.getScript().getActivity().getContent();
        } else {
            parentView = (ViewGroup) parent.getView();
        }
        setProgram(program, true);
        ScrollView scroller = new ScrollView(getActivity());
        setView(scroller);
        parentView.addView(scroller);
        ECVSpec specs = props.get("padding");
        if (specs != null) {
            // Padding is set in thousandths of the screen width, on all four sides: 20 on a
            // 1080-pixel-wide screen gives 20 * 1080 / 1000 = 21 pixels after integer division.
            int pad = specs.getIntegerValue() * screenWidth / 1000;
            scroller.setPadding(pad, pad, pad, pad);
        }
        specs = props.get("fillViewport");
        boolean fill = true;
        // fillViewport defaults to true; when the property is given, only the exact string "true"
        // keeps it on.
        if (specs != null) {
            fill = specs.getStringValue().equals("true");
        }
        scroller.setFillViewport(fill);
        if (parent != null) {
            doLayout(parent, scroller, props);
        }
    }
}
