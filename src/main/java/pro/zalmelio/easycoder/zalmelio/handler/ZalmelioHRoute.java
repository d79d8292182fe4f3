/*
 * Holds a route for a script variable: the map it is drawn on, its steps, and two integer
 * settings, thickness and precision. setSteps links every step element back to this route. The
 * marker methods then ask the map to show or hide one step at that step's current index, or to
 * show all steps. setMap, and setSteps for showStepMarkers, must run before the marker methods,
 * because those methods read the fields directly.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import java.io.Serializable;

import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioHRoute extends ECHVariableHandler {
    private static final long serialVersionUID = 1L;

    class MyData implements Serializable {
        private static final long serialVersionUID = 1L;

        AndroidHMap map;
        ZalmelioHStep steps;
        /**
         * These defaults, 5 and 10, apply to each new element until setThickness or setPrecision
         * changes them.
         */
        int thickness = 5;
        int precision = 10;
    }

    @Override
    public Object newElement(Object data) {
        return new MyData();
    }

    @Override
    public String getStringValue() throws ECRException {
        return "";
    }

    @Override
    public String getStringValue(int index) throws ECRException {
        return "";
    }

    @Override
    public Boolean isNumeric() {
        return null;
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    public void create() { }

    public void setThickness(ECVSpec value) throws ECRException {
        MyData data = (MyData)getData();
        // No range check is applied, so 0 or a negative value is stored as given.
        data.thickness = value.getIntegerValue();
    }

    public int getThickness() throws ECRException {
        MyData data = (MyData)getData();
        return data.thickness;
    }

    public void setPrecision(ECVSpec value) throws ECRException {
        MyData data = (MyData)getData();
        data.precision = value.getIntegerValue();
    }

    public int getPrecision() throws ECRException {
        MyData data = (MyData)getData();
        return data.precision;
    }

   public void setMap(AndroidHMap map) throws ECRException {
        ((MyData)getData()).map = map;
    }

    public void showStepMarker(ZalmelioHStep step) throws ECRException {
        MyData data = (MyData)getData();
        // Uses the step's current index, so the step variable must point at the wanted element
        // first.
        data.map.showStep(step, step.getTheIndex());
    }

    public void hideStepMarker(ZalmelioHStep step) throws ECRException {
        MyData data = (MyData)getData();
        data.map.hideStep(step, step.getTheIndex());
    }

    public void showStepMarkers() throws ECRException {
        MyData data = (MyData)getData();
        data.map.showSteps(data.steps);
    }

    /**
     * Points every element of steps at this route; for example, 4 steps give 4 setRoute calls with
     * indexes 0 to 3.
     */
    public void setSteps(ZalmelioHStep steps) throws ECRException {
        MyData data = (MyData)getData();
        data.steps = steps;
        int nSteps = steps.getElementCount();
        for (int n=0; n<nSteps; n++) {
            steps.setRoute(n, this);
        }
    }

    public ZalmelioHStep getSteps() throws ECRException {
        return ((MyData)getData()).steps;
    }

}
