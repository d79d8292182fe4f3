/*
 * Shows a list of pages fetched from the server for one of three cases chosen by the intent's
 * "type" extra: the user's own pages in the current pageset, pages for a barcode, or location
 * pages, for which nothing is fetched. setupActivity wires the views and calls populateList, which
 * stores the chosen pageset, reloads the pageset names and starts fetchPages. Each fetch callback
 * parses its reply into the shared pageList. update then sorts it, and getImage walks it one page
 * at a time to load images before showing the list on the UI thread. createUI sets the title and
 * the handlers of the new page, filter, help and close buttons.
 */
package pro.zalmelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.adapters.PageListAdapter;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupConfirmation;
import pro.zalmelio.popup.PopupHint;
import pro.zalmelio.popup.PopupPageEditor;
import pro.zalmelio.popup.PopupPhotoChooser;
import pro.zalmelio.popup.PopupStringList;

/**
 * A CabinetScreen lets you browse through pages in your own cabinet, or through
 * pages that a barcode gives you a URL for.
 * 
 */
public class CabinetScreen extends ZalmelioActivity
{
	/** The page set currently shown */
	private String currentPageset;
	/** The set of page sets containing this user's pages */
	private List<String> myPagesets = new ArrayList<String>();
	/** The barcode we last looked up, if any */
	private String barcode;
	/** The type of pages we are looking at: 1 = barcode, 2 = all my pages, 3 = location */
	private int type;
	/**
	 * Adapter over pageList; it is handed the list again and notified once every image has been
	 * requested.
	 */
	private PageListAdapter listAdapter;
	private ListView pages;
	/**
	 * Progress text and "No pages found"; it takes the place of the list while pages are fetched
	 * or when none exist.
	 */
	private TextView status;
	/**
	 * Row of buttons, hidden while the pageset chooser is open and shown once a fetch finishes.
	 */
	private View buttons;
	/**
	 * Opens the barcode itself as a link; shown only for barcode pages.
	 */
	private Button original;
	private boolean hintShown;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupActivity()
	{
		Intent intent = getIntent();
		// Without a "type" extra the screen shows the user's own pages.
		type = intent.getIntExtra("type", MY_PAGES);
		setContentView(R.layout.cabinet_manager);

		pages = (ListView) findViewById(R.id.pages);
		original = (Button) findViewById(R.id.original);
		status = (TextView) findViewById(R.id.status);
		buttons = findViewById(R.id.buttons);
		listAdapter = new PageListAdapter(this);
		listAdapter.setPageList(pageList);
		pages.setAdapter(listAdapter);
		// pageList is inherited rather than declared here and may already hold pages, so the
		// status text replaces the list only when it is empty.
		if (pageList.isEmpty())
		{
			if (status != null)
				status.setVisibility(View.VISIBLE);
			if (pages != null)
				pages.setVisibility(View.GONE);
		}
		// The last chosen pageset is remembered in preferences, with "default" used when none is
		// stored; populateList writes it back.
		currentPageset = Preferences.getString("System_pageset", "default");
		populateList();
	}
	
	private void populateList()
	{	
		// Repopulate the screen using the chosen pageset
		Preferences.put("System_pageset", currentPageset);
		// Pageset names arrive asynchronously as one space-separated, URL-encoded reply. They are
		// decoded and sorted into myPagesets for the filter button, separately from the page fetch
		// below.
		HttpSender.getMyPagesets(new ActionCompletedListener<String>()
		{
			@Override
			public void actionCompleted(String message)
			{
				String[] list = message.split(" ");
				myPagesets.clear();
				for (String pageset:list)
				{
					myPagesets.add(Tools.urlDecode(pageset));
				}
				Collections.sort(myPagesets);
			}
		});
		// fetchPages only starts a request, so createUI runs before any page arrives; for
		// non-barcode types the title it sets is later replaced by the pageset title in getImage.
		fetchPages();
		this.createUI();
	}

	/**
	 * Fill in the list of pages with the current pageset
	 */
	private void fetchPages()
	{
		// The status text replaces the list until getImage finishes.
		if (status != null)
		{
			status.setText("Fetching pages...");
			status.setVisibility(View.VISIBLE);
			if (pages != null)
				pages.setVisibility(View.GONE);
		}
		
		switch (type)
		{
		case MY_PAGES:
			// All my pages
			HttpSender.getMyPages(currentPageset, new ActionCompletedListener<String>()
			{
				@Override
				public void actionCompleted(String message)
				{
					pageList.clear();
					if (!message.isEmpty())
					{
						// The reply holds space-separated records of nine pipe-separated fields: a
						// numeric id, then fields whose first character is dropped. For example a
						// record starting "42|aHello|" gives pageId 42 and name "Hello". Name,
						// text, link and pageset are URL-decoded; url, image, shortcode and
						// barcode are kept as sent.
						for (String pageData : message.split(" "))
						{
							String[] fields = pageData.split("\\|"); 
							Page page = new Page();
							// A malformed record is skipped with a toast and a log entry, and the
							// rest of the reply is still read.
							try
							{
								page.pageId = Long.parseLong(fields[0]);
								page.name = Tools.urlDecode(fields[1].substring(1));
								page.text = Tools.urlDecode(fields[2].substring(1));
								page.link = Tools.urlDecode(fields[3].substring(1));
								page.url = fields[4].substring(1);
								page.image = fields[5].substring(1);
								page.shortcode = fields[6].substring(1);
								page.barcode = fields[7].substring(1);
								page.pageset = Tools.urlDecode(fields[8].substring(1));
								// These are the user's own pages, so the owner is taken from the
								// stored id.
								page.owner = Preferences.getInt("System_id");
								pageList.add(page);
							}
							catch (Exception e)
							{
								toast("Unable to read page data - see log for details");
								Logger.log("Unable to read page data", e);
							}
						}
					}
					update();
				}
			});
			break;
		case PAGES_FOR_LOCATION:
			// Nothing is fetched for location pages; the list is finished as it is
			update();
			break;
		default:
			// Pages for a barcode
			barcode = getIntent().getStringExtra("barcode");
			HttpSender.getBarcodePages(barcode, currentPageset, new ActionCompletedListener<String>()
			{
				@Override
				public void actionCompleted(String message)
				{
					pageList.clear();
					// An empty reply means no pages for the barcode
					String[] params = message.isEmpty() ? new String[0] : message.split(" ");
					for (String pageData : params)
					{
						// Records here use eight fields. The last is the owner as a plain number
						// with no prefix character, and the page's barcode is set from the intent
						// instead of the reply.
						String[] fields = pageData.split("\\|");
						Page page = new Page();
						page.pageId = Long.parseLong(fields[0]);
						page.name = Tools.urlDecode(fields[1].substring(1));
						page.text = Tools.urlDecode(fields[2].substring(1));
						page.link = Tools.urlDecode(fields[3].substring(1));
						page.url = fields[4].substring(1);
						page.image = fields[5].substring(1);
						page.shortcode = fields[6].substring(1);
						page.owner = Integer.parseInt(fields[7]);
						page.barcode = barcode;
						pageList.add(page);
					}
					update();
				}
			});
			break;
		}
	}

	private void update()
	{
		// Page's static sort order is set to name before sorting, since Collections.sort uses
		// Page's own ordering.
		Page.setSortOrder(SORT_BY_NAME);
		Collections.sort(pageList);
		getImage(0);
	}
	
	/**
	 * Requests images one page at a time: each Cache callback starts the next index, so images
	 * load in list order and the final branch runs once, after the last one. With three pages
	 * where only the second has an image URL, index 0 moves to 1, 1 fetches and its callback calls
	 * 2, 2 moves to 3, which is past the end and shows the list.
	 */
	private void getImage(int index)
	{
		if (index < pageList.size())
		{
			final Page page = pageList.get(index);
			if (isImageUrl(page.image))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Shows a 1-based count, so index 0 reads "Fetching image 1..."; the
						// change is posted to the UI thread because getImage also runs from fetch
						// and cache callbacks.
						status.setText("Fetching image "+(index+1)+"...");	
					}
				});
				// The callback's result is not used; the walk goes on whether or not the image was
				// loaded.
				Cache.getImage(0, page.image, false, new ActionCompletedListener<Integer>()
				{	
					@Override
					public void actionCompleted(Integer status)
					{
						getImage(index+1);
					}
				});
			}
			else
			{
				getImage(index+1);
			}
		}
		else // Finished!
		{
			runOnUiThread(new Runnable()
			{	
				@Override
				public void run()
				{
					listAdapter.setPageList(pageList);
					listAdapter.notifyDataSetChanged();
					TextView title = (TextView) findViewById(R.id.title);
					if (type != PAGES_FOR_BARCODE && currentPageset != null)
					{
						title.setText("Pages in pageset '"+(currentPageset.isEmpty() ? "<none>" : currentPageset)+"'");
					}
					// With no pages the status text stays in place of the list and reads "No pages
					// found".
					if (pageList.isEmpty())
					{
						if (status != null)
							status.setText("No pages found");
					}
					else
					{
						if (status != null)
							status.setVisibility(View.GONE);
						if (pages != null)
							pages.setVisibility(View.VISIBLE);
					}
					// The buttons appear only now, and the original button only for barcode pages.
					buttons.setVisibility(View.VISIBLE);
					if (type == PAGES_FOR_BARCODE)
					{
						original.setVisibility(View.VISIBLE);
					}
				}
			});
			// Closing the hint with OPTION_GOT_IT stores "seen", which suppresses it on later
			// runs. Any close sets hintShown, so it isn't offered again on this screen.
			if (!hintShown && !"seen".equals(Preferences.getString("System_barcodelist")))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new PopupHint(null, CabinetScreen.this, "List of pages", getString(R.string.page_list_hint), new PopupClosedListener()
						{	
							@Override
							public void popupClosed(int actionCode)
							{
								switch (actionCode)
								{
									case OPTION_GOT_IT:
										Preferences.put("System_barcodelist", "seen");
										break;
									default:
										break;
								}
								hintShown = true;
							}
						});				
					}
				});
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void refresh()
	{
		// While uiRefreshDisable is true, refresh leaves the screen as it is.
		if (uiRefreshDisable)
			return;
		this.createUI();
	}

	public void createUI()
	{
		TextView title = (TextView) findViewById(R.id.title);
		// Sets the title per type; handlers below are attached anew on each call, replacing
		// earlier ones.
		switch (type)
		{
		case PAGES_FOR_BARCODE:
			title.setText("Pages for this barcode");
			original.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The barcode string is lowercased and opened as a URI by whatever app handles
					// ACTION_VIEW.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(barcode.toLowerCase())));
				}
			});
			break;
		case MY_PAGES:
			title.setText("My pages");
			break;
		case PAGES_FOR_LOCATION:
			title.setText("Pages for this location");
			break;
		}
		postNextMessage();
		Button newPage = (Button) findViewById(R.id.new_page);
		newPage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				List<ZalmelioListItem> options = new ArrayList<ZalmelioListItem>();
				options.add(new ZalmelioListItem("Yes"));
				options.add(new ZalmelioListItem("No"));
				new PopupConfirmation(null, CabinetScreen.this, "Create new page", 
						"Do you want to create a new page?", options, new PopupClosedListener()
				{
					@Override
					public void popupClosed(int result)
					{
						// 0 is the index of "Yes" in options; any other result does nothing.
						if (result == 0)
						{
							dismissPopup();
							createNewPage();
						}
					}
				});
			}
		});
		Button filter = (Button) findViewById(R.id.filter);
		filter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				buttons.setVisibility(View.GONE);
				// Sorted case-insensitively so the options and myPagesets share one order and the
				// chosen index can be looked up in myPagesets. For example ["beta","Alpha"]
				// becomes ["Alpha","beta"], so result 1 selects "beta".
				Collections.sort(myPagesets, new Comparator<String>()
				{
					@Override
					public int compare(String first, String second)
					{
						return first.compareToIgnoreCase(second);
					}
				});
				List<ZalmelioListItem> options = new ArrayList<ZalmelioListItem>();
				for (String pageset : myPagesets)
				{
					options.add(new ZalmelioListItem(pageset));
				}						
				new PopupStringList(null, CabinetScreen.this, "My Pagesets", 
						"Select which pageset to view", null, null, "Close", options, new PopupClosedListener()
				{
					@Override
					public void popupClosed(int result)
					{
						// A negative result means the popup was closed without a choice, and the
						// buttons show again.
						if (result >= 0)
						{
							// populateList stores the chosen pageset as the remembered one and
							// reloads both the pageset names and the pages.
							currentPageset = myPagesets.get(result);
							populateList();
						}
						else
							buttons.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		Button help = (Button) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				browseShortcodePage("8rWh");
			}
		});
		Button close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{	
				finish();
			}
		});
	}
	
	private void createNewPage()
	{
		// Asks the server to create a page in the current pageset; the created page becomes the
		// current page before the photo chooser opens.
		HttpSender.createNewPage(0L, currentPageset, new ActionCompletedListener<String>()
		{
			@Override
			public void actionCompleted(String message)
			{
				// Element 0 of the reply is the new page id. Element 1 is its name, with its first
				// character dropped. A reply without both (offline, it is empty) creates nothing here.
				String[] elements = message.split(" ");
				if (elements.length < 2)
					return;
				Page page = new Page();
				page.pageId = Long.parseLong(elements[0]);
				page.name = Tools.urlDecode(elements[1].substring(1));
				page.owner = Preferences.getInt("System_id");
				setCurrentPage(page);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new PopupPhotoChooser(null, CabinetScreen.this, getString(R.string.photo_for_new_page), 
								CONTEXT_IMAGE, OPTION_NONE, new PopupClosedListener()
						{
							@Override
							public void popupClosed(int result)
							{
								// A non-zero close result goes on to the text edit check; 0 skips
								// it.
								if (result != 0)
								{
									checkIfTextEditNeeded();
								}
								// Whatever the result, pages are fetched again so the new page can
								// appear in the list.
								fetchPages();
								listAdapter.notifyDataSetChanged();
							}
						});
					}
				});
			}
		});
	}
	
	// GENERAL FUNCTIONS

	/** Create the menu according to the situation
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt each time it is prepared, so items are not added twice.
		menu.clear();
		menu.add(0, OPTION_OPTIONS, 0, getResources().getString(R.string.settings));
		menu.add(0, OPTION_HELP, 0, getResources().getString(R.string.help));
		menu.add(0, OPTION_ABOUT, 0, getResources().getString(R.string.about));
    	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		/* Handle item selection */
		if (!super.onOptionsItemSelected(item))
		{
			switch (item.getItemId())
			{
				case OPTION_OPTIONS:
					startActivity(new Intent(this, MyPreferences.class));
					return true;
				case OPTION_HELP:
					runShortcodePage(BEACONS_PAGE);
					return true;
				case OPTION_ABOUT:
					runShortcodePage(ABOUT_PAGE);
					return true;
			}
		}
		return false;
	}

	@Override
	public void checkIfTextEditNeeded()
	{
		final Page page = getCurrentPage();
		// The editor opens only for a page with no text or one still named "New Mobile Page";
		// otherwise nothing happens.
		if (page.text.isEmpty() || "New Mobile Page".equals(page.name))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					new PopupPageEditor(null, CabinetScreen.this, new PopupClosedListener()
					{
						@Override
						public void popupClosed(int result)
						{
							// The page is run by its shortcode once the editor has saved it (0);
							// the editor also reports 2 at once, before the save.
							if (result == 0)
								runShortcodePage(page.shortcode);
						}
					});				
				}
			});
		}
	}
}
