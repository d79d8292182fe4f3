/*
 * Shows the user's saved bookmarks in a list, each row with a name, a running indicator and a gear
 * button, and carries out the chosen actions. getBookmarks reads the newline-separated
 * "System_bookmarks" preference into row holders, adding three demo bookmarks the first time.
 * getView binds each row and records, for every clickable view, the position it belongs to;
 * onClick looks the position up there to find the bookmark. Tapping the name runs the bookmark's
 * shortcode, and the gear opens a menu to run, stop, edit, remove, add to startup or share it.
 */
package pro.zalmelio.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Bookmark;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupBookmarkManager;
import pro.zalmelio.popup.PopupStringList;

public class BookmarkListAdapter extends BaseAdapter implements Constants, View.OnClickListener {

	class RowHolder {
		Bookmark bookmark;
		ImageView running;
	}

	private PopupBookmarkManager manager;
	private ZalmelioActivity activity;
	/**
	 * Maps each clickable view to the position it was last bound to; recycled views overwrite
	 * their entry.
	 */
	private Map<View, Integer> rowForView = new HashMap<View, Integer>();
	private List<RowHolder> rowHolders;

	public BookmarkListAdapter(PopupBookmarkManager popupBookmarkManager, ZalmelioActivity activity) {
		manager = popupBookmarkManager;
		this.activity = activity;
		getBookmarks();
	}

	/**
	 * Rebuilds all rows from the stored preference, so calling it after a change shows the stored
	 * state.
	 */
	public void getBookmarks() {
		rowHolders = new ArrayList<RowHolder>();
		String bookmarks = Preferences.getString("System_bookmarks", null);
		// With no stored bookmarks, three demos are added first, and the preference is read again.
		if (bookmarks == null) {
			Script.addBookmark("Solitaire", DEMO_1);
			Script.addBookmark("Wacky Drum Kit", DEMO_2);
			Script.addBookmark("Route logger", DEMO_3);
			bookmarks = Preferences.getString("System_bookmarks");
		}
		for (String bm : bookmarks.split("\n")) {
			if (bm.trim().isEmpty()) {
				continue;
			}
			// Each line is "name shortcode", with the name URL-encoded; lines with fewer than two
			// tokens are skipped and any tokens after the second are ignored.
			String[] ss = bm.trim().split(" ");
			if (ss.length > 1) {
				String name = Tools.urlDecode(ss[0]);
				String shortcode = ss[1];
				Bookmark bookmark = new Bookmark(shortcode, name);
				RowHolder rowHolder = new RowHolder();
				rowHolder.bookmark = bookmark;
				rowHolders.add(rowHolder);
			}
		}
		BookmarkListAdapter.this.notifyDataSetChanged();
	}

	public int getCount() {
		return rowHolders.size();
	}

	public Object getItem(int i) {
		return rowHolders.get(i).bookmark;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int pos, View row, ViewGroup parent) {
		// An out-of-range position falls back to the first row.
		int position = pos < rowHolders.size() ? pos : 0;
		RowHolder rowHolder = rowHolders.get(position);
		Bookmark bookmark = rowHolder.bookmark;
		// A recycled row is reused, but every field and listener is set again for the new
		// position.
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.bookmark_list_row, parent, false);
		}
		rowHolder.bookmark = bookmark;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Sizes follow the screen width: on a 1080 px wide screen the icons are 108 px square and
		// the text 54 px.
		int height = size.x / 10;
		TextView textView = (TextView)row.findViewById(R.id.name);
		textView.setText(bookmark.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (height / 2));
		textView.setOnClickListener(this);
		rowForView.put(textView, position);
		Bitmap runningBitmap = Tools.getResizedResourceBitmap(activity, R.drawable.running, height, height);
		rowHolder.running = (ImageView)row.findViewById(R.id.running);
		rowHolder.running.setImageBitmap(runningBitmap);
		rowForView.put(rowHolder.running, position);
		// Show the running icon if any running script belongs to this bookmark
		boolean running = false;
		for (Script script : Script.getScripts().values()) {
			// Scripts are matched by name against the bookmark title.
			if (script.getName().equals(bookmark.title)) {
				running = true;
			}
		}
		rowHolder.running.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
		Bitmap gearBitmap = Tools.getResizedResourceBitmap(activity, R.drawable.gear, height, height);
		ImageView gear = (ImageView)row.findViewById(R.id.gear);
		gear.setImageBitmap(gearBitmap);
		gear.setOnClickListener(this);
		rowForView.put(gear, position);
		return row;
	}

	public void onClick(View view) {
		// The tapped view must have been bound by getView, since its position is read from
		// rowForView.
		final int position = rowForView.get(view);
		final Bookmark bookmark = rowHolders.get(position).bookmark;
		switch (view.getId()) {
			case R.id.name:
				activity.runShortcodePage(bookmark.shortcode);
				manager.dismiss();
				break;
			case R.id.gear:
				List<ZalmelioListItem> options = new ArrayList<ZalmelioListItem>();
				// The order of these options gives the indexes handled below, from 0 to 5.
				for (String item : Arrays.asList(
					"Run",
					"Stop",
					"Edit",
					"Remove",
					"Run at startup",
					"Share shortcode"
				)) {
					options.add(new ZalmelioListItem(item));
				}
				new PopupStringList(null, activity, "Bookmark Actions",
					"", null, null, "Close", options,
					new PopupClosedListener() {
						public void popupClosed(int option) {
							// A negative option means the list was closed without a choice.
							if (option < 0) {
								return;
							}
							switch (option) {
							case 0:
								manager.dismiss();
								activity.runShortcodePage(bookmark.shortcode);
								break;
							case 1:
								// The script is looked up by the bookmark title; if none is found,
								// nothing changes.
								Script script = Script.getScript(bookmark.title);
								if (script != null) {
									script.terminate();
									activity.runOnUiThread(new Runnable() {
										public void run() {
											rowHolders.get(position).running.setVisibility(View.INVISIBLE);
										}
									});
								}
								break;
							case 2:
								manager.dismiss();
								Tools.editShortcode(bookmark.shortcode);
								break;
							case 3:
								Script.removeBookmark(bookmark.title, bookmark.shortcode);
								// Reloading from preferences drops the removed row and refreshes
								// the list.
								getBookmarks();
								activity.toast("A bookmark was removed");
								break;
							case 4:
								addToStartups(bookmark);
								break;
							case 5:
								manager.dismiss();
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								// The shortcode is shared as a link through the system chooser.
								sendIntent.putExtra(Intent.EXTRA_TEXT, "https://shortcodes.example/" + bookmark.shortcode);
								sendIntent.setType("text/plain");
								activity.startActivity(Intent.createChooser(sendIntent, "Send to:"));
								break;
							}
						}
					});
				break;
		}
	}

	/**
	 * Adds the shortcode to the newline-separated startup list, keeping it sorted and without
	 * duplicates: stored "b" and "a" plus "a" are saved as "a\nb\n".
	 */
	private void addToStartups(Bookmark bookmark) {
		// Bookmark's compare mode is turned on for this method and turned off again before it
		// returns.
		Bookmark.setCompareMode(true);
		Set<String> items = new TreeSet<String>();
		for (String item : Preferences.getString("System_startupScripts", "").split("\n")) {
			if (!item.isEmpty()) {
				items.add(item);
			}
		}
		items.add(bookmark.shortcode);
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			sb.append(item + "\n");
		}
		Preferences.put("System_startupScripts", sb.toString());
		Bookmark.setCompareMode(false);
	}
}
