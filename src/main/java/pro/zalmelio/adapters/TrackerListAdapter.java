/*
 * Loads the user's trackers from the server into a list and lets the user edit them: rename one,
 * add new ones, and flip each tracker's wanted, permitted and visible flags. The constructor
 * starts the download, and rows appear only once the reply has been parsed and added on the UI
 * thread, after which the optional listener is told. getView draws each row with bright or dim
 * icons for the flags and maps every clickable view to its row. onClick uses that map either to
 * rename after a server nickname check or to toggle a flag and redraw, and getTrackers hands back
 * the edited trackers.
 */
package pro.zalmelio.adapters;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Tracker;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupError;
import pro.zalmelio.popup.PopupTextEditor;

public class TrackerListAdapter extends BaseAdapter implements Constants, OnClickListener {
	
	private List<RowHolder> rowHolders = new ArrayList<RowHolder>();
	private Map<View, Integer> rowForView = new HashMap<View, Integer>();
	
	private ZalmelioActivity activity;

	public TrackerListAdapter(final ZalmelioActivity activity, final ActionCompletedListener<String> listener) {
		this.activity = activity;
		
		HttpSender.getTrackers(new ActionCompletedListener<String>() {
			@Override
			public void actionCompleted(String result) {
				// The reply is made of rows separated by '|', each with four space-separated
				// fields: a URL-encoded name, then the wanted, permitted and visible flags. Rows
				// with any other field count are skipped, and a flag is true only for exactly "Y";
				// for example "Ann Y N Y" gives a tracker named Ann that is wanted and visible but
				// not permitted.
				String[] lines = result.split("\\|");
				final List<RowHolder> rows = new ArrayList<RowHolder>();
				for (String line : lines) {
					String[] items = line.split(" ");
					if (items.length == 4) {
						String name = Tools.urlDecode(items[0]);
						String wanted = items[1];
						String permitted = items[2];
						String visible = items[3];
						Tracker tracker = new Tracker(name, "Y".equals(wanted), "Y".equals(permitted), "Y".equals(visible));
						RowHolder rowHolder = new RowHolder();
						rowHolder.tracker = tracker;
						rows.add(rowHolder);
					}
				}
				// The rows are the list view's, so they are added on the UI thread
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rowHolders.addAll(rows);
						notifyDataSetChanged();
						// The listener gets null; it only signals that the list is filled.
						if (listener != null)
							listener.actionCompleted(null);
					}
				});
			}
		});
	}
	
	/**
	 * Returns the same Tracker objects the rows hold, in row order, so edits made through onClick
	 * show in them.
	 */
	public List<Tracker> getTrackers() {
		List<Tracker> trackers = new ArrayList<Tracker>();
		for (RowHolder rowHolder : rowHolders) {
			trackers.add(rowHolder.tracker);
		}
		return trackers;
	}
	
	/*
	 * Get the number of rows in the list
	 */
	@Override
	public int getCount() {
		return rowHolders.size();
    }
     
	/*
	 * Get the tracker for a row in the list
	 */
	public Object getItem(int i) {
        return rowHolders.get(i).tracker;
    }

	/*
	 * Get an ID for a row in the list
	 */
    public long getItemId(int i)
    {
        return i;
    }
    
    /*
     * Get the view for a row in the list
     */
	public View getView(int pos, View row, ViewGroup parent) {
		// A position past the end binds row 0 instead.
		int position = pos < rowHolders.size() ? pos : 0;
		RowHolder rowHolder = rowHolders.get(position);
		Tracker tracker = rowHolder.tracker;

		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.tracker_list_row, parent, false);
		}
		rowHolder.tracker = tracker;
			
		// Get the current screen width
		Display display = activity.getWindowManager().getDefaultDisplay();
	    Point size = new Point();
        display.getSize(size);
        // Icons are squares a tenth of the screen width on a side, and the name text is half that
        // in pixels.
        int sizeX = size.x / 10;

		// Set the list row text
		TextView text = (TextView)row.findViewById(R.id.name);
		text.setText(tracker.name);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeX / 2);
        text.setOnClickListener(this);
        // Each clickable view is mapped to the position it was last bound to, since recycled views
        // move between rows.
        rowForView.put(text, position);
        
		// Wanted
		Bitmap imageBitmap = Tools.getResizedResourceBitmap(activity, tracker.wanted ? R.drawable.binoculars : R.drawable.binoculars_dim, sizeX, sizeX);
		// Each flag uses its bright image when true and its dim one when false, so a toggle shows
		// after the redraw.
		ImageView image = (ImageView)row.findViewById(R.id.wanted);
		image.setImageBitmap(imageBitmap);
		image.setOnClickListener(this);
        rowForView.put(image, position);
		
		// Permitted
		imageBitmap = Tools.getResizedResourceBitmap(activity, tracker.permitted ? R.drawable.watching_eye : R.drawable.watching_eye_dim, sizeX, sizeX);
		image = (ImageView)row.findViewById(R.id.permitted);
		image.setImageBitmap(imageBitmap);
		image.setOnClickListener(this);
	    rowForView.put(image, position);
	
		// Visible
		imageBitmap = Tools.getResizedResourceBitmap(activity, tracker.visible ? R.drawable.visible : R.drawable.visible_dim, sizeX, sizeX);
		image = (ImageView)row.findViewById(R.id.visible);
		image.setImageBitmap(imageBitmap);
		image.setOnClickListener(this);
	    rowForView.put(image, position);
	
		View pad = row.findViewById(R.id.pad1);
		// The two pads space the icons apart by a fifth of an icon's width and keep the pad's
		// height as it stands.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeX / 5, pad.getHeight());
		pad.setLayoutParams(params);
	
		pad = row.findViewById(R.id.pad2);
		params = new LinearLayout.LayoutParams(sizeX / 5, pad.getHeight());
		pad.setLayoutParams(params);

		return row;
	}
	
	@Override
	public void onClick(View v) {
		// The lookup is keyed by the exact view tapped, and the view's id then tells which of the
		// four controls it was.
		final int position = rowForView.get(v);
		switch (v.getId()) {
		case R.id.name:
			// Cancel gives an empty value, which keeps the name. The typed nickname is checked with
			// the server, and the row is renamed only on a "Y" reply.
			new PopupTextEditor(null, activity, "Tracker nickname", "Type or paste the nickname", rowHolders.get(position).tracker.name, false, new PopupClosedListener() {

				@Override
				public void popupClosed(int result) {
					final String newName = getValue();
					if (newName.isEmpty())
						return;
					HttpSender.checkNickname(getValue(), new ActionCompletedListener<String>() {
						@Override
						public void actionCompleted(String response) {
							if ("Y".equals(response)) {
								// The rename targets the row index taken when the name was tapped;
								// both the redraw and the error popup are posted to the UI thread.
								rowHolders.get(position).tracker.name = newName;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										notifyDataSetChanged();
									}
								});
							}
							else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										new PopupError(null, activity, "No user with the nickname \"" + newName + "\"", null);
									}
								});
							}
						}
					});
				}
			});
			break;
		case R.id.wanted:
			// Flag toggles run in the click handler on the UI thread, so the list is redrawn
			// directly; nothing is sent to the server here.
			rowHolders.get(position).tracker.wanted = !rowHolders.get(position).tracker.wanted;
			notifyDataSetChanged();
			break;
		case R.id.permitted:
			rowHolders.get(position).tracker.permitted = !rowHolders.get(position).tracker.permitted;
			notifyDataSetChanged();
			break;
		case R.id.visible:
			rowHolders.get(position).tracker.visible = !rowHolders.get(position).tracker.visible;
			notifyDataSetChanged();
			break;
		}
	}

	/**
	 * A row is added only after the server answers "Y" for the nickname; Cancel, which gives an
	 * empty value, adds none. The name isn't checked against existing rows, so it can appear twice.
	 */
	public void addTracker() {
		new PopupTextEditor(null, activity, "New tracker", "Type or paste a nickname", "", false, new PopupClosedListener() {
			@Override
			public void popupClosed(int result) {
				final String newName = getValue();
				if (newName.isEmpty())
					return;
				HttpSender.checkNickname(getValue(), new ActionCompletedListener<String>() {
					@Override
					public void actionCompleted(String response) {
						if ("Y".equals(response)) {
							// The rows are the list view's, so the new one is added on the UI thread
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									RowHolder rowHolder = new RowHolder();
									// The new tracker is built from the name alone, and its row
									// goes at the end of the list.
									rowHolder.tracker = new Tracker(newName);
									rowHolders.add(rowHolder);
									notifyDataSetChanged();
								}
							});
						}
						else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new PopupError(null, activity, "No user with the nickname \"" + newName + "\"", null);
								}
							});
						}
					}
				});
			}
		});
	}

	class RowHolder {
		Tracker tracker;
	}
}
