package pro.zalmelio.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.PageViewer;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.activity.ScriptEditor;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.PingPong;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Page;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.Popup3Options;
import pro.zalmelio.popup.PopupPageMenu;

/**
 * Adapter for the page list. Each position maps to one RowHolder, and the order of rowHolders is
 * the on-screen order.
 */
public class PageListAdapter extends BaseAdapter implements Constants {
	
	private List<RowHolder> rowHolders = new ArrayList<RowHolder>();
	
	private ZalmelioActivity activity;

	public PageListAdapter(ZalmelioActivity activity) {
		this.activity = activity;
	}

	/*
	 * Set the page list
	 */
	public void setPageList(List<Page> pages) {
		// Replaces every holder. The list view isn't notified here, so the rows on screen change
		// only when notifyDataSetChanged is next called.
		rowHolders.clear();
		for (Page page : pages) {
			RowHolder rowHolder = new RowHolder();
			rowHolder.page = page;
			rowHolders.add(rowHolder);
		}
	}
	
	/*
	 * Get the number of rows in the list
	 */
	@Override
	public int getCount() {
		return rowHolders.size();
    }
     
	/*
	 * Get the view for a row in the list
	 */
	public Object getItem(int i) {
        // Returns the row view last bound to this position. It is null until getView has run for
        // it.
        return rowHolders.get(i).row;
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
		// A position past the end is drawn as row 0. With no rows at all, get(0) throws.
		int position = pos < rowHolders.size() ? pos : 0;
		RowHolder rowHolder = rowHolders.get(position);
		final Page page = rowHolder.page;

		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.barcode_list_row, parent, false);
		}
		// A recycled view is rebound to this holder, so holder.row always points at the view that
		// last showed this page.
		rowHolder.row = row;
		rowHolder.icon = (ImageView)row.findViewById(R.id.icon);

		// Get the current screen width
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The square image frame is a fifth of the screen width. For example, a 1080 px wide
		// screen gives a 216 x 216 px frame.
		int sizeX = size.x / 5;

		// Set the frame layout size
		RelativeLayout frame = (RelativeLayout)row.findViewById(R.id.frame);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeX, sizeX);
		frame.setLayoutParams(params);
		
		// Set the row image to either a page image or the default barcode image
		Bitmap imageBitmap = null;
		// Only http URLs not ending in ".ecs" get a cached picture. Anything else, and any picture
		// that fails to load, shows the barcode drawable.
		if (!page.image.isEmpty() && page.image.startsWith("http") && !page.image.endsWith(".ecs")) {
			imageBitmap = Tools.getScaledBitmap(ZalmelioApp.getCache() + Cache.getFromCache(page.image), 20, 10);
			if (imageBitmap == null)
				imageBitmap = Tools.getResizedResourceBitmap(activity, R.drawable.barcode, sizeX, sizeX);
		}
		else
			imageBitmap = Tools.getResizedResourceBitmap(activity, R.drawable.barcode, sizeX, sizeX);
		rowHolder.icon.setImageBitmap(imageBitmap);

		// Set the row on-click event to show the page represented by this row
		ImageView icon = rowHolder.icon;
		// These are captured for the click listeners. index is the position after clamping, as it
		// was when this row was bound.
		final int index = position;
		final RowHolder thisHolder = rowHolder;
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(index, thisHolder);
			}
		});

		// If the page is owned by this user, make it green otherwise red
		View owner = row.findViewById(R.id.owner);
		// ARGB colours with alpha 0xA0 (160 of 255): dark green when the user owns the page, dark
		// red when not.
		int colour = page.isOwnedByMe() ? OWNER_GREEN : OWNER_RED;
		owner.setBackgroundColor(colour);

		// Set the list row text
		TextView text = (TextView)row.findViewById(R.id.item);
		// A page with no name is listed by its barcode.
		if (page.name.isEmpty())
			text.setText(page.barcode);
		else
			text.setText(page.name);
		text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show the page represented by this row
				showPage(index, thisHolder);
			}
		});
		
		// Put up an on-click listener for the gear icon.
		// Hide the gear if it is not owned by this user
		ImageView gear = (ImageView)row.findViewById(R.id.gear);
		if (page.isOwnedByMe()) {
			// A recycled row may come from a page whose gear was hidden
			gear.setVisibility(View.VISIBLE);
			gear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current page is set before the menu opens, so the menu acts on this
					// page.
					activity.setCurrentPage(page);
					new PopupPageMenu(null, activity, new PopupClosedListener() {

						@Override
						public void popupClosed(int result) {
							// Results 1 and 2 only refresh the list. The refresh goes through
							// runOnUiThread because notifyDataSetChanged must run on the UI
							// thread.
							switch (result) {
							
							// Edit page successful
							case 1:
								
								// Fall through
								
							// Reset page successful
							case 2:
								
								// Update the displayed list
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										notifyDataSetChanged();
									}
								});
								break;
								
							// The user wants to delete this page from the database
							case DELETE:
								
								new Popup3Options(null, activity, "Delete Page", "Are you sure you want to delete this page?", "Yes", "No", null, new PopupClosedListener() {

									@Override
									public void popupClosed(int result) {
										// Only OPTION1 ("Yes") from the confirmation goes on to
										// delete the page.
										if (result == OPTION1) {
											// Delete the page on the server, then remove the local row
											HttpSender.deletePage(page.pageId, new ActionCompletedListener<String>() {
												@Override
												public void actionCompleted(String result) {
													// The row is removed only if the server echoes this
													// page's id as a decimal string. Removal uses the
													// index captured at bind time, on the UI thread,
													// where the list view reads the rows.
													if (result.equals("" + page.pageId)) {
														// Update the list display
														activity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																// Remove the list row
																rowHolders.remove(index);
																notifyDataSetChanged();
															}
														});
													}
												}										
											});
										}
									}
								});
								break;
								
							// Edit the script for this page
							case 6:
								HttpSender.getScript(page.pageId, new ActionCompletedListener<String>() {
									@Override
									public void actionCompleted(String result) {
										// The reply is split on spaces. Its second field, minus
										// its first character, is URL-decoded into the script
										// source, so the reply needs at least two fields.
										String[] lines = result.split(" ");
										// Start an editor
										Intent intent = new Intent(activity, ScriptEditor.class);
										intent.putExtra("pageId", page.pageId);
										intent.putExtra("pageName", page.name);
										intent.putExtra("pageOwner", page.owner);
										intent.putExtra("shortcode", page.shortcode);
										intent.putExtra("source", Tools.urlDecode(lines[1].substring(1)));
										activity.startActivity(intent);
									}
								});
								break;
								
							default:
							}
						}
					});
	            }
	        });
		}
		else if (gear != null)
			gear.setVisibility(View.GONE);
		
		// A new PingPong is made on every bind, so showPage drives the one for the row as last
		// drawn.
		rowHolder.pingPong = new PingPong(activity, row.findViewById(R.id.ping_pong), row.findViewById(R.id.left), row.findViewById(R.id.blob));

		return row;
	}
	
	/**
	 * Checks the index against the current size because rows may have been removed since this row
	 * was bound. The PingPong runs while the page downloads, and the viewer opens only if no page
	 * is already showing.
	 */
	private void showPage(int index, RowHolder rowHolder) {
		if (index < rowHolders.size()) {
			activity.setCurrentPage(rowHolders.get(index).page);
			
			// Start getting page data to view later
			final PingPong pingPong = rowHolder.pingPong;
			pingPong.start();
			HttpSender.getPage(rowHolder.page.pageId, false, new ActionCompletedListener<String>() {
				@Override
				public void actionCompleted(String result) {
					// If the page isn't already being shown
					if (!activity.isShowingPage()) {
						// Start PageViewer to display the page that was downloaded here
						Intent i = new Intent(activity, PageViewer.class);
						i.putExtra("pagedata", result);
						activity.startActivity(i);
						pingPong.stop();
					}
				}
			});
		}
	}

	/**
	 * Holders sort by page name and are equal when their pages are equal. Comparing with anything
	 * other than a RowHolder throws.
	 */
	class RowHolder implements Comparable<RowHolder> {
		Page page;
		View row;
		PingPong pingPong;
		ImageView icon;

		@Override
		public int compareTo(RowHolder o) {
			return page.name.compareTo(o.page.name);
		}
		
		@Override
		public boolean equals(Object other) {
			return this == other ? true : this.page.equals(((RowHolder)other).page);
		}
	}
}
