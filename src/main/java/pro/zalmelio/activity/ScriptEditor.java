/*
 * Lets the user edit and run a page's script. setupActivity reads the page details and the script
 * source from the intent and builds the editor only when a non-zero page id arrives. Run executes
 * the current editor text, Save uploads it only for the page's owner, and Tools opens a list of
 * helper actions such as bookmarking, image upload, location, barcode and help pages. Close simply
 * finishes the screen.
 */
package pro.zalmelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupPhotoChooser;
import pro.zalmelio.popup.PopupStringList;

public class ScriptEditor extends ZalmelioActivity {
	// Script related stuff
	private long pageId;
	private String pageName;
	private String pageTitle;
	private String source;
	private String shortcode;
	private int pageOwner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupActivity() {
		// Receive parameters
		pageId = getIntent().getLongExtra("pageId", 0);
		// A missing page id defaults to 0, which closes the screen before any layout is built.
		if (pageId == 0) {
			finish();
			return;
		}
		pageName = getIntent().getStringExtra("pageName");
		pageTitle = getIntent().getStringExtra("pageTitle");
		pageOwner = getIntent().getIntExtra("pageOwner", 0);
		shortcode = getIntent().getStringExtra("shortcode");
		source = getIntent().getStringExtra("source");
		createUI();
	}
	
    public void createUI() {
        setContentView(R.layout.script_editor);
        final EditText scriptEditor = (EditText)findViewById(R.id.script);
        // Each tab is shown as three spaces; replaceAll is called on source directly, so the
        // intent must carry a source extra.
        scriptEditor.setText(source.replaceAll("\t", "   "));
        findViewById(R.id.run).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Runs whatever is in the editor at that moment, saved or not, as a script of this
        		// page.
        		ScriptOwner.runScript(null, pageId, pageOwner, pageName, shortcode, scriptEditor.getText().toString(), null, null, 0);
        	}
        });
        Button save = (Button)findViewById(R.id.save);
        // Saving is offered only when the page owner equals the stored System_id; anyone else sees
        // a disabled Save button.
        if (pageOwner == Preferences.getInt("System_id")) {
	        save.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		HttpSender.saveScript(pageId, scriptEditor.getText().toString(), new ActionCompletedListener<String>() {
						@Override
						public void actionCompleted(String value) {
							// Only an "OK" reply shows a toast; any other reply passes without
							// notice.
							if ("OK".equals(value))
								toast("Script saved");
						}
	        		});
	        	}
	        });
        } else
        	save.setEnabled(false);
        
        Button tools = (Button)findViewById(R.id.tools);
        tools.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		runOnUiThread(new Runnable() {
					public void run() {
						List<ZalmelioListItem> list = new ArrayList<ZalmelioListItem>();
				        for(String s : Arrays.asList(
				        		new String[] {"Manage scripts", "Bookmark this script", "Upload an image", "Get location", "Get a barcode", "Tutorial", "Reference manual"}))
				        	list.add(new ZalmelioListItem(s));
						new PopupStringList(null, ScriptEditor.this, "Tools", "", null, null, "Close", list, new PopupClosedListener() {
							@Override
							public void popupClosed(int n) {
								// The cases follow the order of the list above, from 0 for
								// managing scripts to 6 for the reference manual, so inserting an
								// entry means renumbering these cases.
								switch(n) {
								case 0:
									manageScripts();
									break;
								case 1:
									Script.addBookmark(pageName, shortcode);
									break;
								case 2:
									new PopupPhotoChooser(null, ScriptEditor.this, getString(R.string.upload_script_image),
										CONTEXT_IMAGE, 0, new PopupClosedListener() {
										@Override
										public void popupClosed(int n) {
											// Only a non-zero result from the photo chooser leads
											// on to checkIfTextEditNeeded.
											if (n != 0)
												checkIfTextEditNeeded();
										}
									});
									break;
								case 3:
									getLocation();
									break;
								case 4:
									getBarcode();
									break;
								case 5:
									runShortcodePage(TUTORIAL);
									break;
								case 6:
									runShortcodePage(REFERENCE_MANUAL);
									break;
								}
							}
						});
	        		}
        		});
        	}
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		finish();
        	}
        });
	}
}
