package pro.zalmelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.easycoder.android.handler.AndroidHView;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The screen a script builds into. It is started by the script's "create screen" with the extras
 * name (the script), id (the run's timestamp) and next (the pc to continue at). The views the
 * script creates send their clicks here, and each is passed on to the view's handler.
 */
public abstract class AbstractScriptActivity extends ZalmelioActivity implements View.OnClickListener {
	private LinearLayout content;
	private List<View> focusables = new ArrayList<>();
	private List<ECVSpec> options = new ArrayList<>();
	private int onOption;

	/**
	 * Finishes at once if the script has stopped or has been run again since it asked for this
	 * screen.
	 */
	protected void setupScriptActivity() {
		Intent intent = getIntent();
		Script script = Script.getScript(intent.getStringExtra("name"));
		if (script == null || script.getProgram().getTimestamp() != intent.getLongExtra("id", 0)) {
			finish();
			return;
		}
		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		// Looked up by id from the script's text views
		content.setId(R.id.content);
		setContentView(content);
		if (intent.getStringExtra("title") != null)
			setTitle(intent.getStringExtra("title"));
		script.setActivity(this);
		script.getProgram().addQueue(intent.getIntExtra("next", 0));
	}

	/**
	 * Queues the script's 'on resume' body, if it has one, each time this screen comes to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Script script = Script.getScript(getIntent().getStringExtra("name"));
		Object pc = (script == null) ? null : script.getProgram().getUserData("onResume");
		if (pc != null)
			script.getProgram().addQueue((Integer) pc);
	}

	/**
	 * The root that the script's top-level views are added to.
	 */
	public View getContent() {
		return content;
	}

	/**
	 * The view that carries the screen's background colour.
	 */
	public View getBackground() {
		return content;
	}

	/**
	 * Adds an entry field to the order that tabToNext follows.
	 */
	public void addFocusable(View view) {
		focusables.add(view);
	}

	/**
	 * Moves the focus to the entry field after the given one; after the last, hides the keyboard.
	 */
	public void tabToNext(View view) {
		int next = focusables.indexOf(view) + 1;
		if (next > 0 && next < focusables.size()) {
			focusables.get(next).requestFocus();
		} else {
			hideSoftKeyboard(view);
		}
	}

	/**
	 * The script's "set the options menu": one item per option, in order.
	 */
	public void setOptionMenu(List<ECVSpec> options) {
		this.options = options;
		invalidateOptionsMenu();
	}

	/**
	 * The script's "on option" body, queued when any of its options is picked.
	 */
	public void onOption(int pc) {
		onOption = pc;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		for (int n = 0; n < options.size(); n++) {
			try {
				menu.add(Menu.NONE, n, Menu.NONE, options.get(n).getStringValue());
			} catch (ECRException e) {
				Logger.log("Option failed", e);
			}
		}
		return !options.isEmpty();
	}

	/**
	 * The picked option's index goes with the queued body.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Script script = Script.getScript(getIntent().getStringExtra("name"));
		if (script == null || onOption == 0)
			return super.onOptionsItemSelected(item);
		script.addQueue(onOption, item.getItemId());
		return true;
	}

	@Override
	public void onClick(View v) {
		AndroidHView handler = AndroidHView.getView(v);
		if (handler != null) {
			try {
				handler.onClick();
			} catch (ECRException e) {
				Logger.log("Click failed", e);
			}
		}
	}

	/**
	 * The image picked for a script's "upload to" (request 100) is posted as it is to the address
	 * that the statement stored.
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		if (request != 100) {
			super.onActivityResult(request, result, data);
		} else if (result == RESULT_OK && data != null && data.getData() != null) {
			final Uri image = data.getData();
			final String target = Preferences.getString("System_uploadServer");
			new Thread() {
				@Override
				public void run() {
					try (InputStream in = getContentResolver().openInputStream(image)) {
						HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0; )
							out.write(buffer, 0, n);
						out.close();
						Logger.log("Image uploaded to " + target + ": " + connection.getResponseCode());
					} catch (IOException | RuntimeException e) {
						Logger.log("Image upload to " + target + " failed", e);
					}
				}
			}.start();
		}
	}
}
