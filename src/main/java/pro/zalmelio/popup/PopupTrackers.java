/*
 * Shows the user's tracker list in a popup, lets them add trackers, and sends the list to the
 * server only when it has changed. The adapter's completion callback refreshes a snapshot string
 * in trackers. On close, the current list is serialized the same way and compared with that
 * snapshot. A changed list is URL-encoded and sent through HttpSender, and the closed listener
 * gets 0 only once that send reports completion; an unchanged list notifies the listener straight
 * away.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.ListView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.adapters.TrackerListAdapter;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Tracker;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * PopupTrackers manages, displays, and dismisses the trackers popup
 */
public class PopupTrackers extends Popup implements View.OnClickListener {
    private ListView trackerList;
    private TrackerListAdapter trackerListAdapter;
    /**
     * Serialized snapshot from trackersToString, written only by the adapter callback; it stays
     * null until the adapter first calls back.
     */
    private String trackers;

    public PopupTrackers(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener) {
        super(program, activity, "Trackers", R.layout.popup_tracker_list, listener);
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();

        trackerList = findViewById(R.id.trackers);
        // Each completed adapter action re-serializes the whole list, so the snapshot always
        // matches the last state the adapter reported.
        trackerListAdapter = new TrackerListAdapter(activity, new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String value) {
                trackers = trackersToString();
            }
        });
        trackerList.setAdapter(trackerListAdapter);

        findViewById(R.id.addTracker).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addTracker:
                trackerListAdapter.addTracker();
                break;
            case R.id.close: {
                // The popup is dismissed before the comparison; the adapter field still holds the
                // edited trackers, so they can still be read afterwards.
                dismiss();
                // Check if anything has changed
                String newTrackers = trackersToString();
                // A null snapshot never equals the new string, so a list the adapter has never
                // reported on is still sent.
                if (!newTrackers.equals(trackers)) {
                    activity.toast("Saving trackers...");
                    // The whole string is encoded again, on top of the per-name encoding done in
                    // trackersToString.
                    HttpSender.setTrackers(Tools.urlEncode(newTrackers), new ActionCompletedListener<String>() {
                        @Override
                        public void actionCompleted(String value) {
                            activity.toast("Trackers saved");
                            if (getListener() != null) {
                                getListener().popupClosed(0);
                            }
                        }
                    });
                } else {
                    if (getListener() != null) {
                        getListener().popupClosed(0);
                    }
                }
            }
            break;
            case R.id.help:
                activity.runShortcodePage(POPUP_TRACKERS);
                break;
            default:
                break;
        }
    }

    /**
     * Joins trackers with "|" and each tracker's fields with spaces, URL-encoding each name so
     * that spaces or bars inside a name cannot be read as separators. Two trackers, "run" (wanted,
     * permitted, hidden) and "walk" (none set), give "run Y Y N|walk N N N", and an empty list
     * gives "".
     */
    private String trackersToString() {
        StringBuilder sb = new StringBuilder();
        for (Tracker tracker : trackerListAdapter.getTrackers()) {
            if (sb.length() > 0)
                sb.append("|");
            sb.append(Tools.urlEncode(tracker.name));
            sb.append(" ");
            sb.append(tracker.wanted ? "Y" : "N");
            sb.append(" ");
            sb.append(tracker.permitted ? "Y" : "N");
            sb.append(" ");
            sb.append(tracker.visible ? "Y" : "N");
        }
        return sb.toString();
    }
}
