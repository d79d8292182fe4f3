/*
 * Provides a script variable whose elements are the strongest beacons saved in preferences, along
 * with per-beacon state that outlives each refresh. get rebuilds the element list from the saved
 * beacons, and indexToClosestBeacon moves the current index. The accessors and show then act on
 * whichever element that index points at. Fetched page text and the last trigger time live in
 * MyData objects kept in a signature-keyed map, so repeated get calls reuse them.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.zalmelio.activity.PageViewer;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Beacons;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.listeners.ActionCompletedListener;

public class ZalmelioHBeacon extends ECHVariableHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Keyed by beacon signature. An entry is added the first time a signature is seen and is never
     * removed, so trigger times and fetched pages survive later get calls.
     */
    private Map<String, MyData> map = new HashMap<>();

    @Override
    public Object newElement(Object userData) {
        return new MyData();
    }

    /**
     * The variable carries no single text or numeric value; its data is read only through the
     * beacon-specific methods below.
     */
    @Override
    public String getStringValue() throws ECRException {
        return "";
    }

    @Override
    public String getStringValue(int n) throws ECRException {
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

    public void create() {
    }

    public void get() throws ECRException {
        // A null result from deserialize is treated as an empty beacon set, which gives zero
        // elements.
        Beacons beacons = Beacons.deserialize(Preferences.getString("System_beacons"));
        if (beacons == null) beacons = new Beacons();
        List<Beacon> list = beacons.getTopFive();
        newData(list.size());
        MyData data;
        int n = 0;
        for (Beacon beacon : list) {
            String id = beacon.getSignature();
            data = new MyData();
            // A known signature reuses its stored MyData, so triggered and pageData carry over;
            // only the beacon field is replaced with the fresh reading.
            if (map.containsKey(id)) {
                data = map.get(id);
            } else {
                map.put(id, data);
            }
            data.beacon = beacon;
            setData(n++, data);
        }
    }

    // Get the beacon id of the current result
    public long getId() throws ECRException {
        MyData myData = (MyData) getData();
        return myData.beacon.getId();
    }

    // Get the beacon uuid of the current result
    public String getUuid() throws ECRException {
        MyData myData = (MyData) getData();
        return myData.beacon.getUuid();
    }

    // Get the beacon power of the current result
    public long getPower() throws ECRException {
        MyData myData = (MyData) getData();
        return myData.beacon.getPower();
    }

    // Find the closest beacon and set the current index to point to it
    public void indexToClosestBeacon() throws ECRException {
        // Starts at -1000, so a beacon wins only with power above that, and the strict
        // greater-than keeps the first of equal powers. For powers -70, -55, -55 the index becomes
        // 1; with no elements, or none above -1000, it stays 0.
        int closestPower = -1000;
        MyData myData;
        int n = 0;
        int index = 0;
        while (n < getElementCount()) {
            myData = (MyData) getData(n);
            int power = myData.beacon.getPower();
            if (power > closestPower) {
                closestPower = power;
                index = n;
            }
            ++n;
        }
        setTheIndex(index);
    }

    // Show the page for the current beacon, fetching it first if needed,
    // and record the trigger time
    public void show() throws ECRException {
        MyData myData = (MyData) getData();
        // An empty pageData means no page has been fetched for this beacon yet. Once it is filled,
        // later calls show the cached text without asking again.
        if (myData.pageData.size() == 0) {
            ScriptOwner.getPageForBeacon(myData.beacon, new ActionCompletedListener<String>() {

                @Override
                public void actionCompleted(String result) {
                    // The result holds space-separated fields: parts[0] is the numeric id,
                    // parts[1] after its first character is the URL-encoded name, and parts[2] is
                    // the URL-encoded page.
                    String[] parts = result.split(" ");
                    myData.beacon.setId(Long.parseLong(parts[0]));
                    myData.beacon.setName(Tools.urlDecode(parts[1].substring(1)));
                    myData.pageData.clear();
                    myData.pageData.add(Tools.urlDecode(parts[2]));
                    showPage(myData.pageData.get(0));
                }
            });
        } else {
            showPage(myData.pageData.get(0));
        }
        // Stamped when show itself runs, not inside the listener.
        myData.triggered = System.currentTimeMillis();
    }

    private void showPage(String pageData) {
        ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
        Intent intent = new Intent(activity, PageViewer.class);
        intent.putExtra("pagedata", pageData);
        intent.putExtra("pageOnly", "true");
        activity.startActivity(intent);
    }

    // Get the last triggered time of the current beacon
    public long lastTriggered() throws ECRException {
        MyData myData = (MyData) getData();
        return myData.triggered;
    }

    // Set the last triggered value of the current beacon
    public void setTriggered(long triggered) throws ECRException {
        MyData myData = (MyData) getData();
        myData.triggered = triggered;
    }

    class MyData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Milliseconds from System.currentTimeMillis, or 0 until show or setTriggered sets it.
         */
        long triggered;
        Beacon beacon;
        private List<String> pageData;

        MyData() {
            beacon = new Beacon();
            pageData = new ArrayList<>();
        }
    }
}
