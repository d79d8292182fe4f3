/*
 * Lists the pages of nearby beacons as rows and turns taps on them into viewing, creating,
 * deleting, hiding or bonding actions. setPageList builds the shown row list, and row holders are
 * kept by page id across calls so a page keeps its views and widgets. getView binds each holder to
 * an inflated row once, then reuses that row until setPageList or setIcon sets its refresh flag
 * again. updatePowerMeters later redraws the signal bars only of holders whose views are bound.
 * Server replies arrive through callbacks, and any work on views or the row list is posted to the
 * UI thread.
 */
package pro.zalmelio.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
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
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.BeaconScreen;
import pro.zalmelio.activity.PageViewer;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.PingPong;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;
import pro.zalmelio.data.DBHistory;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Beacons;
import pro.zalmelio.domain.Page;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.Popup3Options;
import pro.zalmelio.popup.PopupBeaconMenu;
import pro.zalmelio.popup.PopupMessage;
import pro.zalmelio.popup.PopupPhotoChooser;

/**
 * Handles displaying and selecting the pages of nearby beacons.
 */
public class BeaconListAdapter extends BaseAdapter implements Constants {

	/**
	 * Holders by page id; entries stay across setPageList calls so a returning page reuses its
	 * holder and views.
	 */
	private Map<Long, RowHolder> rowHolderMap = new HashMap<Long, RowHolder>();

	private BeaconScreen activity;
	/**
	 * The rows currently shown, in the order of the last page list and without hidden pages;
	 * getCount, getItem and getView index into it.
	 */
	private List<RowHolder> rowHolders = new ArrayList<RowHolder>();

	public BeaconListAdapter(BeaconScreen activity) {
		this.activity = activity;
	}

	/**
	 * Rebuilds the shown rows from the given pages and marks each one for refresh, so getView
	 * inflates it again with the new page's data.
	 */
	public void setPageList(List<Page> newPages) {
		rowHolders.clear();
		for (Page page : newPages) {
			// Pages the screen has hidden are skipped, so a deleted or hidden page does not come
			// back when the list is resent.
			if (activity.getHiddenPages().contains(page.pageId)) continue;
			RowHolder rowHolder = rowHolderMap.get(page.pageId);
			if (rowHolder == null) {
				rowHolder = new RowHolder();
			}
			rowHolders.add(rowHolder);
			rowHolder.page = page;
			rowHolder.refresh = true;
			rowHolderMap.put(page.pageId, rowHolder);
		}
	}

	public int getCount() {
		return rowHolders.size();
	}

	public Object getItem(int i) {
		return rowHolders.get(i);
	}

	public long getItemId(int i) {
		// The id is just the position, so ids are not stable when rows are removed.
		return i;
	}

	/**
	 * Returns the row for a beacon page. The row is rebuilt only when it is missing or the page
	 * has been marked for refresh; otherwise the existing view is reused.
	 *
	 * @param pos the position of the beacon list item; out-of-range positions fall back to the first item
	 * @param row the current view
	 * @param parent the parent view
	 * @return the row view
	 */
	public View getView(int pos, View row, ViewGroup parent) {

		final int position = pos < rowHolders.size() ? pos : 0;
		final RowHolder rowHolder = rowHolders.get(position);

		// A recycled row is kept as it is if it is this page's own row and the page was not marked
		// for refresh; after a row is removed, the list hands the next page the removed one's view.
		if (row != null && row == rowHolder.row && !rowHolder.refresh) {
			if (rowHolder != null) {
				rowHolder.row = row;
			}
		} else {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.beacon_list_row, parent, false);
			if (rowHolder != null) {
				rowHolder.row = row;
				rowHolder.icon = (ImageView)row.findViewById(R.id.icon);
				rowHolder.meter = row.findViewById(R.id.meter);
				rowHolder.power = row.findViewById(R.id.power);
				rowHolder.signalStrength = (TextView)row.findViewById(R.id.signalStrength);
				rowHolder.name = (TextView)row.findViewById(R.id.text);
				rowHolder.name.setText(rowHolder.page.name);
				rowHolder.pingPong = new PingPong(activity, row.findViewById(R.id.ping_pong),
								row.findViewById(R.id.left), row.findViewById(R.id.blob));
				// Row height: screen height minus two buttons, split into five rows
				int height = activity.getScreenWidth() * 120 / 1080;
				height = (activity.getScreenHeight() - height * 2) / 5;
				height -= activity.dip2px(10.0);
				// The icon keeps a 1920:1080 (16:9) shape at the row's height.
				int width = height * 1920 / 1080;
				rowHolder.icon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				// From here on updatePowerMeters may use this holder's meter, power and text
				// views.
				rowHolder.valid = true;
				final Page page = rowHolder.page;
				View owner = row.findViewById(R.id.owner);
				// Gold means both the page and its beacon are mine, green only the page is mine,
				// purple someone else owns the beacon, and red the beacon has no owner.
				owner.setBackgroundColor(
						page.isOwnedByMe() ?
							(page.beacon.isOwnedByMe() ?
								OWNER_GOLD : OWNER_GREEN) :
							(page.beacon.hasOwner() ?
								OWNER_PURPLE : OWNER_RED));
				if (page.image.isEmpty()) {
					rowHolder.icon.setImageResource(R.drawable.beacon);
				} else {
					// The image is read from the app's cache folder and scaled down; if it cannot
					// be loaded, the default beacon icon is shown.
					Bitmap pic = Tools.getScaledBitmap(ZalmelioApp.getCache() + Cache.getFromCache(page.image), 50, 25);
					if (pic != null) {
						rowHolder.icon.setImageBitmap(pic);
					} else {
						rowHolder.icon.setImageResource(R.drawable.beacon);
					}
				}
				// The click handlers capture the position and holder as they were when this row
				// was built.
				rowHolder.icon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showPage(position, rowHolder);
					}
				});
				row.findViewById(R.id.row).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// A page with id 0 ignores row taps.
						if (page.pageId == 0) {
							return;
						}
						activity.setCurrentPage(page);
						if (page.isOwnedByMe()) {
							doPopupBeaconMenu(position, page);
						} else {
							createNewPage();
						}
					}
				});
			}
			// Cleared so that later getView calls for this page reuse the row until something
			// marks it again.
			rowHolder.refresh = false;
		}
		return row;
	}

	/**
	 * Matches by object identity with the held page and only sets the refresh flag; the row is
	 * rebuilt at the next getView for it.
	 */
	public void setIcon(Page page) {
		for (RowHolder rowHolder : rowHolders) {
			if (page == rowHolder.page) {
				rowHolder.refresh = true;
			}
		}
	}

	/**
	 * Holds one page's row views and state; ordering is the ordering of the pages.
	 */
	class RowHolder implements Comparable<RowHolder> {

		public int compareTo(RowHolder rowHolder) {
			return page.compareTo(rowHolder.page);
		}

		boolean refresh;
		View row;
		ImageView icon;
		TextView signalStrength;
		TextView name;
		View meter;
		View power;
		boolean valid;
		PingPong pingPong;
		Page page;
	}

	/**
	 * Create a new Beacon Page when user taps on a page that is not their own.
	 */
	private void createNewPage() {
		new Popup3Options(null, activity, "Create new Page", activity.getString(R.string.create_new_page_query), "Yes", "No", null, new PopupClosedListener() {
			public void popupClosed(int button) {
				// OPTION1 is the "Yes" button; any other choice creates nothing.
				if (button == OPTION1) {
					HttpSender.createNewPage(activity.getCurrentPage().beacon.getId(), "default", new ActionCompletedListener<String>() {
						public void actionCompleted(String result) {
							// The reply is split on spaces. The first token is the new page id;
							// the second, minus its first character, is the URL-encoded page name.
							// A reply without both (offline, it is empty) creates nothing here.
							String[] tokens = result.split(" ");
							if (tokens.length < 2)
								return;
							Page page = new Page();
							page.pageId = Long.parseLong(tokens[0]);
							page.name = Tools.urlDecode(tokens[1].substring(1));
							// The new page belongs to this phone, by its stored system id.
							page.owner = Preferences.getInt("System_id");
							page.beacon = activity.getCurrentPage().beacon;
							activity.setCurrentPage(page);
							// The chooser is posted to the UI thread, whatever thread delivered
							// the server reply.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									new PopupPhotoChooser(null, activity, activity.getString(R.string.create_new_page), CONTEXT_IMAGE, 0, new PopupClosedListener() {
										public void popupClosed(int button) {
											// A button other than 0 means a photo was chosen, so
											// the screen goes on to check whether text must be
											// entered.
											if (button != 0) {
												activity.checkIfTextEditNeeded();
											}
										}
									});
								}
							});
						}
					});
				}
			}
		});
	}

	private void doPopupBeaconMenu(final int position, final Page page) {
		new PopupBeaconMenu(null, activity, new PopupClosedListener() {
			public void popupClosed(int button) {
				switch (button) {
				case DELETE:
					new Popup3Options(null, activity, "Delete Page", "Are you sure you want to delete this beacon page?",
						"Yes", "No", null, new PopupClosedListener() {
						public void popupClosed(int button) {
							if (button == OPTION1) {
								HttpSender.deletePage(page.pageId, new ActionCompletedListener<String>() {
									public void actionCompleted(String result) {
										// The server confirms a delete by replying with the page
										// id; any other reply leaves the list unchanged.
										if (result.equals("" + page.pageId)) {
											// The rows are the list view's, so they change on the UI thread
											activity.runOnUiThread(() -> {
												rowHolders.remove(rowHolderMap.get(page.pageId));
												// The screen keeps every page it was sent, so the deleted one is hidden
												activity.getHiddenPages().add(page.pageId);
												notifyDataSetChanged();
											});
										}
									}
								});
							}
						}
					});
					break;
				case BOND:
					// A beacon already owned by this phone's system id is only reported as bonded;
					// otherwise the menu offers to stop or start bonding, depending on its current
					// state.
					if (page.beacon.getOwner() == Preferences.getInt("System_id")) {
						new PopupMessage(null, activity, "Beacon bonded", "This beacon is bonded to your phone", null);
					} else if (page.beacon.isBonding()) {
						new Popup3Options(null, activity, "Beacon bonding", activity.getString(R.string.stop_bonding),
							"Yes", "No", null, new PopupClosedListener() {
							public void popupClosed(int button) {
								if (button == OPTION1) {
									// The flag is changed on the shown beacon and then copied into
									// the stored beacon list.
									page.beacon.setBonding(false);
									tellBeaconService(page.beacon);
								}
							}
						});
					} else {
						new Popup3Options(null, activity, "Beacon bonding", activity.getString(R.string.start_bonding),
							"Yes", "No", null, new PopupClosedListener() {
							public void popupClosed(int button) {
								if (button == OPTION1) {
									page.beacon.setBonding(true);
									tellBeaconService(page.beacon);
								}
							}
						});
					}
					break;
				case HIDE:
					new Popup3Options(null, activity, "Hide Page",
						"Are you sure you want to hide this beacon page?\nIt will stay hidden until you leave and re-enter this screen.",
						"Yes", "No", null, new PopupClosedListener() {
						public void popupClosed(int button) {
							if (button == OPTION1) {
								// The screen records the page as hidden; the list is then told its
								// data changed.
								activity.hidePage(page);
								notifyDataSetChanged();
							}
						}
					});
					break;
				}
			}
		}
		);
	}

	/**
	 * A page without an image first asks for one; otherwise the page is fetched and opened in the
	 * page viewer.
	 */
	private void showPage(int position, final RowHolder rowHolder) {
		activity.setCurrentPage(rowHolder.page);
		if (rowHolder.page.image.isEmpty()) {
			new PopupPhotoChooser(null, activity, activity.getString(R.string.first_beacon_page),
				CONTEXT_IMAGE, 0, new PopupClosedListener() {
				public void popupClosed(int button) {
					if (button != 0) {
						activity.checkIfTextEditNeeded();
					}
				}
			});
		} else {
			// The ping-pong animation runs while the page is fetched and is stopped once the
			// viewer has been started.
			rowHolder.pingPong.start();
			HttpSender.getPage(rowHolder.page.pageId, false, new ActionCompletedListener<String>() {
				public void actionCompleted(String result) {
					// The reply is parsed into the screen's attributes, which then supply the
					// fields of the history entry.
					activity.getMyAttributes(result);
					try {
						new DBHistory().add(
							Integer.parseInt(activity.getAttribute("pageset")),
							activity.getAttribute("psname"),
							activity.getAttribute("section"),
							Integer.parseInt(activity.getAttribute("page")),
							activity.getAttribute("title"),
							activity.getAttribute("url"));
					}
					catch (NumberFormatException e) {
						// A non-numeric page set or page number only skips the history entry; the
						// page still opens.
						Logger.log("", e);
					}
					Intent intent = new Intent(activity, PageViewer.class);
					intent.putExtra("pagedata", result);
					activity.startActivity(intent);
					rowHolder.pingPong.stop();
				}
			});
		}
	}

	/**
	 * The beacon service keeps its own beacons and stores them each scan: the choice, with the
	 * beacon's id, goes into that stored list, which the service reads back before it bonds.
	 */
	private void tellBeaconService(Beacon beacon) {
		Beacons beacons = Beacons.deserialize(Preferences.getString("System_beacons"));
		// Beacons are matched by signature; if nothing is stored or no match is found, nothing is
		// written.
		Beacon record = beacons == null ? null : beacons.get(beacon.getSignature());
		if (record != null) {
			record.setId(beacon.getId());
			record.setBonding(beacon.isBonding());
			Preferences.put("System_beacons", beacons.serialize());
		}
	}

	public void updatePowerMeters() {
		// Nothing is redrawn while the screen is not visible.
		if (!activity.isVisible()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				for (RowHolder rowHolder : rowHolders) {
					if (rowHolder.valid) {
						try {
							int power = rowHolder.page.beacon.getPower();
							// The strength is clamped below at -99, so the bar width never goes
							// negative.
							if (power < -99) {
								power = -99;
							}
							final View meter = rowHolder.meter;
							final View powerView = rowHolder.power;
							final TextView signalStrength = rowHolder.signalStrength;
							int meterWidth = meter.getWidth();
							// The bar spans 40 steps above -99: at -79 it is half the meter width
							// and reads 50, and from -59 up it is full and reads 100.
							int newWidth = meterWidth * (power + 99) / 40;
							if (newWidth > meterWidth) {
								newWidth = meterWidth;
							}
							powerView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, powerView.getHeight()));
							// Blue marks a beacon that is bonding, red one that is not.
							powerView.setBackgroundColor(ContextCompat.getColor(activity,
							rowHolder.page.beacon.isBonding() ? R.color.powderblue : R.color.red));
							signalStrength.setText("Signal strength: " + (100 * newWidth / meterWidth));
							rowHolder.name.setText(rowHolder.page.name);
						} catch (Exception e) {
							// An error in one row is logged and the loop goes on with the other
							// rows.
							Logger.log("Exception", e);
						}
					}
				}
			}
		});
	}
}
