/*
 * Binds a script variable to an Android View and lays that view out from script properties.
 * newElement supplies a ViewData for each data element, holding the View, an action callback
 * address and private data. setView also tags the View with this handler, so getView(View) can
 * find the handler from a view. setProgram records the screen width, and doLayout uses it to turn
 * script sizes, given in thousandths of that width, into pixels. setOnClick stores a program
 * counter, and onClick queues it on the program.
 */
package pro.zalmelio.easycoder.android.handler;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.android.core.ViewData;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

public abstract class AndroidHView extends ECHVariableHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Width of the screen in pixels, read in setProgram; it stays 0 if there was no activity then,
     * and every scaled size or margin below then comes out as 0.
     */
    protected int screenWidth;

    public AndroidHView() {
        init();
    }

    public String getStringValue() throws ECRException {
        return "";
    }

    public String getStringValue(int index) throws ECRException {
        return "";
    }

    public Boolean isNumeric() {
        return null;
    }

    /**
     * Returns the handler stored under R.id.viewTagId by setView, or null for a view never passed
     * to setView.
     */
    public static AndroidHView getView(View view) {
        return (AndroidHView) view.getTag(R.id.viewTagId);
    }

    @Override
    public void setProgram(ECRProgram p, boolean doInit) {
        // The superclass gets doInit false; this override does its own newData(1) below, once the
        // screen width is known.
        super.setProgram(p, false);
        // Get the screen size
        ZalmelioActivity activity = getActivity();
        if (activity != null)
            screenWidth = Tools.getScreenWidth(activity);
        if (doInit)
            newData(1);
    }

    @Override
    public Object newElement(Object o) {
        return new ViewData();
    }

    protected AbstractScriptActivity getActivity() {
        return program.getScript().getActivity();
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    static class HandlerData {
        ECHVariableHandler handler;
        int index;
    }

    /**
     * Stores the callback address in the current data element; onClick treats 0 or less as no
     * callback.
     */
    public void setOnClick(int pc) throws ECRException {
        ViewData data = ((ViewData)this.getData());
        data.setOnActionCb(pc);
    }

    public void onClick() throws ECRException {
        ViewData data = getViewData();
        int ccb = data.getOnActionCb();
        // Only positive addresses are queued, so a view with no callback set ignores taps.
        if (ccb > 0) {
            program.addQueue(ccb);
        }
    }

    protected ViewData getViewData() throws ECRException {
        return (ViewData)this.getData();
    }

    /**
     * Unlike the no-argument form, this throws rather than returning null when the element at
     * index is missing.
     */
    protected ViewData getViewData(int index) throws ECRException {
        ViewData data = (ViewData)this.getData(index);
        if (data == null) {
            throw new ECRException("Data has not been initialized");
        }
        return data;
    }

    public void setPrivateData(Object obj) throws ECRException {
        ViewData data = (ViewData)this.getData();
        data.setPrivateData(obj);
    }

    public Object getPrivateData() throws ECRException {
        ViewData data = (ViewData)this.getData();
        return data.getPrivateData();
    }

    public View getView() throws ECRException {
        ViewData data = (ViewData)this.getData();
        return (data != null) ? data.getView() : null;
    }

    /**
     * The view must not be null; it is tagged even when no data element exists yet, so
     * getView(View) still finds this handler.
     */
    public void setView(View view) throws ECRException {
        ViewData data = (ViewData)this.getData();
        if (data != null) {
            data.setView(view);
        }
        // Tagging makes the view point back to this handler, for lookups such as the static
        // getView(View).
        view.setTag(R.id.viewTagId, this);
    }

    public View getView(int index) throws ECRException {
        ViewData data = (ViewData) this.getData(index);
        return (data != null) ? data.getView() : null;
    }

    public ViewGroup getViewGroup() throws ECRException {
        View view = this.getView();
        if (view instanceof ViewGroup) {
            return (ViewGroup)view;
        }
        throw new ECRException("View is not a ViewGroup");
    }

    public int getOnActionCb() throws ECRException {
        ViewData data = (ViewData)this.getData();
        return (data != null) ? data.getOnActionCb() : 0;
    }

    /**
     * Letting the screen saver run means clearing keep-screen-on; the change is posted to the top
     * activity's UI thread, and an ECRException from getView is ignored there.
     */
    public void enableScreenSaver() {
        ZalmelioActivity.getTopActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    getView().setKeepScreenOn(false);
                } catch (ECRException e) {
                }
            }
        });
    }

    /**
     * Same as enableScreenSaver, but sets keep-screen-on so the display stays lit while this view
     * is shown.
     */
    public void disableScreenSaver() {
        ZalmelioActivity.getTopActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    getView().setKeepScreenOn(true);
                } catch (ECRException e) {
                }
            }
        });
    }

    /**
     * Each spec is read as an integer and passed to Color.argb, so each should be in 0..255.
     */
    public void setBackgroundColor(ECVSpec opa, ECVSpec r, ECVSpec g, ECVSpec b)
            throws ECRException {
        this.setBackgroundColor(opa.getIntegerValue(), r.getIntegerValue(),
                g.getIntegerValue(), b.getIntegerValue());
    }

    private void
    setBackgroundColor(int opa, int r, int g, int b)
            throws ECRException {
        ViewData data = (ViewData)this.getData();
        View view = data.getView();
        view.setBackgroundColor(Color.argb(opa, r, g, b));
    }

    /**
     * Requires view to already hold LayoutParams of the parent's type, because they are cast,
     * changed and set back rather than created. Width defaults to fill and height to wrap. Any
     * other value is read as thousandths of the screen width, so width 500 on a 1080-pixel screen
     * gives 540 px; heights use the width too. Padding and background apply whatever the parent
     * type is.
     */
    public void doLayout(AndroidHView parent, View view, Map<String, ECVSpec> props)
            throws ECRException {
        int margin = 0;

        // Get the parent view
        ViewGroup parentView = (ViewGroup) parent.getView();

        // Determine what kind of layout we have
        if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();

            ECVSpec width = props.get("width");
            if (width == null)
                width = new ECVStringConstant("fill");
            ECVSpec height = props.get("height");
            if (height == null)
                height = new ECVStringConstant("wrap");

            // Any string other than "fill" or "wrap" is read as an integer, so a value that is
            // neither fails in getIntegerValue.
            switch (width.getStringValue()) {
                case "fill":
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case "wrap":
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    margin = width.getIntegerValue();
                    params.width = margin * screenWidth / 1000;
            }

            switch (height.getStringValue()) {
                case "fill":
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case "wrap":
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    margin = height.getIntegerValue();
                    // Heights are scaled by screen width, not height, so 100 on a 1080-wide screen
                    // is 108 px tall.
                    params.height = margin * screenWidth / 1000;
            }

            ECVSpec spec = props.get("layout gravity");
            if (spec != null)
                params.gravity = getGravity(spec);

            spec = props.get("marginLeft");
            if (spec != null) {
                margin = spec.getIntegerValue();
                params.leftMargin = margin * screenWidth / 1000;
            }

            spec = props.get("marginTop");
            if (spec != null) {
                margin = spec.getIntegerValue();
                params.topMargin = margin * screenWidth / 1000;
            }

            spec = props.get("marginRight");
            if (spec != null) {
                margin = spec.getIntegerValue();
                params.rightMargin = margin * screenWidth / 1000;
            }

            spec = props.get("marginBottom");
            if (spec != null) {
                    margin = spec.getIntegerValue();
                params.bottomMargin = margin * screenWidth / 1000;
            }

            view.setLayoutParams(params);

        } else if (parentView instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();

            ECVSpec width = props.get("width");
            if (width == null)
                width = new ECVStringConstant("fill");
            ECVSpec height = props.get("height");
            if (height == null)
                height = new ECVStringConstant("wrap");

            switch (width.getStringValue()) {
                case "fill":
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case "wrap":
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    margin = width.getIntegerValue();
                    params.width = margin * screenWidth / 1000;
            }

            switch (height.getStringValue()) {
                case "fill":
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case "wrap":
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    margin = height.getIntegerValue();
                    params.height = margin * screenWidth / 1000;
            }

            // The weight is parsed from the string form as a float. The size along the parent's
            // orientation is then set to 0, overriding the width or height set above, so the
            // LinearLayout shares out space by weight.
            ECVSpec spec = props.get("weight");
            if (spec != null) {
                params.weight = Float.parseFloat(spec.getStringValue());
                if (((LinearLayout) parentView).getOrientation() == LinearLayout.VERTICAL)
                    params.height = 0;
                else
                    params.width = 0;
            }

            spec = props.get("layout gravity");
            if (spec != null)
                params.gravity = getGravity(spec);

            spec = props.get("marginLeft");
            if (spec != null) {
                margin = spec.getIntegerValue();
                params.leftMargin = margin * screenWidth / 1000;
            }

            spec = props.get("marginTop");
            if (spec != null) {
                margin = spec.getIntegerValue();
                params.topMargin = margin * screenWidth / 1000;
            }

            spec = props.get("marginRight");
            if (spec != null) {
                margin = spec.getIntegerValue();
                params.rightMargin = margin * screenWidth / 1000;
            }

            spec = props.get("marginBottom");
            if (spec != null) {
                margin = spec.getIntegerValue();
                params.bottomMargin = margin * screenWidth / 1000;
            }

            view.setLayoutParams(params);

            // A LinearLayout child also gets its own content gravity, TOP unless "gravity" is
            // given.
            if (view instanceof LinearLayout) {
                int gravity = Gravity.TOP;
                ECVSpec spec2 = props.get("gravity");
                if (spec2 != null)
                    gravity = getGravity(spec2);
                ((LinearLayout)view).setGravity(gravity);
            }
        }

        // The same padding, scaled like the margins, is applied to all four sides.
        ECVSpec spec = props.get("padding");
        if (spec != null) {
            margin = spec.getIntegerValue() * screenWidth / 1000;
            view.setPadding(margin, margin, margin, margin);
        }

        ECVSpec color = props.get("background");
        if (color != null) {
            // The value is used as one packed ARGB integer, unlike setBackgroundColor, which takes
            // four parts.
            view.setBackgroundColor(color.getIntegerValue());
        }
    }

    /**
     * Maps a gravity word to a Gravity constant, taking British and American spellings of centre;
     * any other word falls back to TOP.
     */
    private int getGravity(ECVSpec spec) throws ECRException {
        int gravity = Gravity.TOP;
        switch (spec.getStringValue()) {
            case "top":
                gravity = Gravity.TOP;
                break;
            case "bottom":
                gravity = Gravity.BOTTOM;
                break;
            case "start":
                gravity = Gravity.START;
                break;
            case "end":
                gravity = Gravity.END;
                break;
            case "center":
            case "centre":
                gravity = Gravity.CENTER;
                break;
            case "vcenter":
            case "vcentre":
                gravity = Gravity.CENTER_VERTICAL;
                break;
            case "hcenter":
            case "hcentre":
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        return gravity;
    }

}
