/*
 * Shows one page described by the "pagedata" intent extra: setupActivity reads its attributes,
 * records it as the current page and then picks how to present it. A browser entry may hold a
 * ".app" line whose next line carries a script, which scanForScript pulls into source. When a
 * browser entry exists, the screen either asks the user, runs the script, opens HTMLViewer or
 * builds the native layout; without one it builds the native layout straight away. createUI draws
 * that layout from the image, synopsis and buttons, and refresh rebuilds it after a late image
 * download or an edit. The methods at the end mostly do nothing or return null; only addQueue
 * forwards to the script.
 */
package pro.zalmelio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Scanner;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.Popup3Options;
import pro.zalmelio.popup.PopupMessage;
import pro.zalmelio.popup.PopupPageEditor;

public class PageViewer extends ZalmelioActivity {
	// State variables
	private String pagedata;
	private Bitmap bitmap;
	private String shortcode;
	private int pageset;
	private long pageId;
	private String name;
	private int owner;
	private String title;
	private String text;
	private String imageUrl;
	private boolean hasImageAndText;
	private String browser;
	/**
	 * Script text found by scanForScript: null when there is no browser entry, and empty when that
	 * entry has no usable script line.
	 */
	private String source;
	private boolean started;
	
	// UI artefacts
	private ImageView backdrop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupActivity() {
		// Receive parameters
		pagedata = getIntent().getStringExtra("pagedata");
		// Without page data there is nothing to show, so the popup is posted to the UI thread and
		// the activity finishes once it closes; the return skips all parsing below.
		if (pagedata == null) {
			runOnUiThread(new Runnable() {
				public void run() {
					new PopupMessage(null, PageViewer.this, "Page load failed", "The requested page could not be loaded.", new PopupClosedListener() {
						@Override
						public void popupClosed(int n) {
							finish();
						}
					});
				}
			});
			return;
		}
		getMyAttributes(pagedata);
		try {
			// A missing or malformed number falls back to 0, since parseInt throws on null as well
			// as on text such as "abc".
			pageset = Integer.parseInt(getAttribute("pageset"));
		} catch (Exception e) {
			pageset = 0;
		}
		name = getAttribute("name");
		Logger.log("PageViewer: Page name="+name);
		try {
			// The id is parsed as an int, so only values in the int range are accepted; anything
			// larger also falls back to 0.
			pageId = Integer.parseInt(getAttribute("page"));
		} catch (Exception e) {
			pageId = 0;
		}
		try {
			owner = Integer.parseInt(getAttribute("owner"));
		} catch (Exception e) {
			owner = 0;
		}
		title = getAttribute("title");
		text = getAttribute("text");
		imageUrl = getAttribute("image");
		// True only when both an image URL and text are present; for example, an image with empty
		// text gives false, which steers the display choice below away from the native page.
		hasImageAndText = imageUrl.isEmpty() || text.isEmpty() ? false : true;
		shortcode = getAttribute("shortcode");
		Preferences.put("System_shortcode", shortcode);
		// The page shown is this screen's current page, which a long press on the backdrop edits
		setCurrentPage(new Page(null, pageId, name, imageUrl, text, getAttribute("link"), getAttribute("url"), getAttribute("psname"), 0, 0, owner));
		getCurrentPage().shortcode = shortcode;
		browser = getAttribute("browser");
		if (browser == null)
			browser = "";
		String spoken = getAttribute("spoken");
		setToSpeak(spoken);
		if (imageUrl == null)
			imageUrl = "";
		if (text == null)
			text = "";
		// "No title" is used only for the window title; createUI reads the title attribute again
		// on its own.
		if (title == null || title.isEmpty())
			title = "No title";
		// Must run after browser is defaulted to an empty string, because scanForScript tests
		// browser.isEmpty().
		scanForScript();
		setTitle(title);
		// The started flag keeps the display choice from running twice on this instance. A
		// "pageOnly" extra skips the choice and shows the native page.
		if (! started) {
			if (! browser.isEmpty() && getIntent().getStringExtra("pageOnly") == null) {
				// There is a browser page - do we have some other content?
				if (! source.isEmpty() && hasImageAndText)
					// We have a script and a native page as well as a browser page, so ask what to do
					chooseWhatToDisplay();
				else if (! source.isEmpty()) {
					// Only a script and a browser page, so run script first
					finish();
					runScript();
				} else if (! hasImageAndText) {
					// Only a browser page, so show it
					showBrowserPage();
					finish();
				} else
					// Native page without script or browser page
					createUI();
			} else
				// No browser page, so show native page
				createUI();
			started = true;
		}
	}
	
	/**
	 * Scan to see whether there is a script
	 */
	private void scanForScript() {
		try {
			// Walks the browser entry line by line; the line after the first ".app" line, passed
			// through Tools.urlDecode, holds the script.
			if (! browser.isEmpty()) {
				source = "";
				Scanner s = new Scanner(browser);
				while (s.hasNextLine()) {
					String line = s.nextLine();
					if (".app".equals(line)) {
						source = Tools.urlDecode(s.nextLine());
						// A decoded line starting with "." means no script; otherwise everything
						// after the first '=' is kept, so "code=show 1" gives "show 1", while a
						// line with no '=' is kept whole because indexOf returns -1 and -1+1 is 0.
						if (source.startsWith("."))
							source = "";
						else
							source = source.substring(source.indexOf('=')+1);
						break;
					}
				}
				s.close();
			}
		} catch (IllegalArgumentException e) {
			// If decoding throws, source keeps the empty value set before the loop.
			Logger.log("Can't get script", e);
		}
	}

	/**
	 * Query the user as to what to display
	 */
	private void chooseWhatToDisplay() {
		// The popup is posted to the UI thread: Run starts the script, View builds the native page
		// and Cancel closes the screen.
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						new Popup3Options(null, PageViewer.this, "Script", "Run script or view page?", "Run", "View", "Cancel", new PopupClosedListener() {
							@Override
							public void popupClosed(int n) {
								switch(n) {
								case OPTION3:
									finish();
									break;
								case OPTION2:
									createUI();
									break;
								case OPTION1:
									runScript();
									break;
								}
							}
						});
					}
				});
			}
		}.start();
	}
	
	/**
	 * Run the script
	 */
	private void runScript() {
		new Thread() {
			public void run() {
				// Runs off the UI thread and passes this page's id, owner, name and shortcode
				// together with the scanned source.
				ScriptOwner.runScript(null, pageId, owner, name, shortcode, source, null, null, 0);
			}
		}.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
    	// backdrop is still null if createUI never ran, for example when only a script or a
    	// browser page was shown.
    	if (backdrop != null)
    		backdrop.setImageDrawable(null);
    	System.gc();
        // Pairs with the setShowingPage(true) call in createUI.
        setShowingPage(false);
	}
	
	public void createUI() {
		// Each call inflates the layout again, which lets refresh rebuild the whole screen by
		// calling it.
		setContentView(R.layout.page_viewer);
        setShowingPage(true);
    	// Setup background image
        backdrop = (ImageView)findViewById(R.id.backdrop);
        // Only image URLs starting with "http" and not ending in ".ecs" are drawn; any other value
        // leaves the backdrop as the layout defines it.
        if (backdrop != null && ! imageUrl.isEmpty() && imageUrl.startsWith("http") && ! imageUrl.endsWith(".ecs")) {
        	// The cached file is tried first; on a miss the beacon placeholder is shown, and the
        	// download's completion requests a refresh so the screen can be redrawn once the image
        	// has arrived.
        	Bitmap bmap = Tools.getScaledBitmap(ZalmelioApp.getCache()+Cache.getFromCache(imageUrl), 100, 50);
        	if (bmap != null)
        		backdrop.setImageBitmap(bmap);
        	else {
        	    backdrop.setImageResource(R.drawable.beacon);
        		Cache.getImage(0, imageUrl, false, new ActionCompletedListener<Integer>(){
					public void actionCompleted(Integer value) {
						requestRefresh(null);
					}
        		});
        	}
        	// The long-press editor is wired only when this user owns the current page; closing
        	// the editor requests a refresh.
        	if (getCurrentPage() != null && getCurrentPage().isOwnedByMe())
                backdrop.setOnLongClickListener(new View.OnLongClickListener() {
    				@Override
    				public boolean onLongClick(View v) {
    		            new PopupPageEditor(null, PageViewer.this, new PopupClosedListener(){
    						public void popupClosed(int value) {
    							requestRefresh(null);
    						}
    		            });
    					// Returning true consumes the long press.
    					return true;
    				}
            	});
        }

        // Setup synopsis (if any)
        TextView synopsis = (TextView)findViewById(R.id.synopsis);
        // The synopsis falls back from the text attribute to title and then to name; with empty
        // text and a title of "Harbour" it shows "Harbour", and when all three are empty the view
        // keeps the visibility set in the layout.
        String synopsisText = getAttribute("text");
        if (synopsisText == null || synopsisText.isEmpty())
        	synopsisText = getAttribute("title");
        if (synopsisText.isEmpty())
        	synopsisText = getAttribute("name");
        if (! synopsisText.isEmpty()) {
        	synopsis.setText(synopsisText);
        	synopsis.setVisibility(View.VISIBLE);
        }
        
        // Setup browser button (if any)
    	Button browserBtn = (Button)findViewById(R.id.browser);
		if (browserBtn != null && ! browser.isEmpty()) {
			browserBtn.setVisibility(View.VISIBLE);
			browserBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showBrowserPage();
				}
			});
		}
        
        // Setup close button
        Button close = (Button)findViewById(R.id.close);
        if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	finish();
				}
			});
        }
	}
	
	/**
	 * Show the page in the browser
	 */
	private void showBrowserPage() {
		// Opens HTMLViewer on the site address followed by this page's shortcode, not on the
		// browser entry itself.
		Intent intent = new Intent(this, HTMLViewer.class);
		intent.putExtra("content", "https://zalmelio.pro/"+shortcode);
		startActivity(intent);
	}
	
	@Override
	public void refresh() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		createUI();
	}
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
        // The menu is cleared first so its items are not added again each time it is prepared.
        menu.clear();
        menu.add(Menu.NONE, OPTION_OPTIONS, Menu.NONE, getResources().getString(R.string.settings));
        menu.add(Menu.NONE, 11, Menu.NONE, getResources().getString(R.string.advanced));
        menu.add(Menu.NONE, OPTION_HELP, Menu.NONE, getResources().getString(R.string.help));
        menu.add(Menu.NONE, OPTION_ABOUT, Menu.NONE, getResources().getString(R.string.about));
        menu.add(Menu.NONE, OPTION_CONTACT, Menu.NONE, "Contact us");
    	return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// When the parent class has handled the item, this returns false without looking at it
    	// here.
    	if (super.onOptionsItemSelected(item))
    		return false;
    	switch (item.getItemId()) {
    		case OPTION_OPTIONS:
    	        Intent intent = new Intent(this, pro.zalmelio.activity.MyPreferences.class);
    	        startActivity(intent);
    	        return true;
    		case 11:
    			return true;
    		case OPTION_HELP:
    			runShortcodePage(VIEWER_PAGE);
    			return true;
    		case OPTION_ABOUT:
    			runShortcodePage(ABOUT_PAGE);
    			return true;
    		case OPTION_CONTACT:
    			sendQueryEmail();
    			return true;
    	}
    	return false;
    }
    
	/**
	 * These hooks do nothing or return null on this screen; only addQueue acts, handing the
	 * callback and value to the script's own queue.
	 */
	public void onOption(int option) {}

	public String getSelectedOption() {
		return null;
	}

	public void addQueue(Script s, int cb, int v) {
		s.addQueue(cb, v);
	}

	public void setOptionMenu(List<ECVSpec> optionList) {}
	
	public void putCache(String name, String value) {}

	public String getCache(String name) {
		return null;
	}
}
