package pro.zalmelio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Script;
import pro.zalmelio.easycoder.android.handler.AndroidHView;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * The screen a script builds into. It is started by the script's "create screen" with the extras
 * name (the script), id (the run's timestamp) and next (the pc to continue at). The views the
 * script creates send their clicks here, and each is passed on to the view's handler.
 */
public abstract class AbstractScriptActivity extends ZalmelioActivity implements View.OnClickListener {
	private LinearLayout content;
	private List<View> focusables = new ArrayList<>();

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
		script.setActivity(this);
		script.getProgram().addQueue(intent.getIntExtra("next", 0));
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
}
