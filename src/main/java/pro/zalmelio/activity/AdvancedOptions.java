/*
 * Lists four advanced rows and acts on the tapped one: position 0 flips debug messages, 1 removes
 * the stored startup scripts, 2 clears the cache and 3 resets the history table, the last three
 * with a toast. Every tap ends in refresh, which rebuilds the adapter so the debug row shows the
 * new state.
 */
package pro.zalmelio.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import pro.zalmelio.R;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.data.DBHistory;

/**
 * Advanced settings and actions: debug messages, the startup scripts, the cache and the history. A
 * row is tapped to toggle or run it.
 */
public class AdvancedOptions extends ZalmelioActivity {
	private ListView list;

	@Override
	protected void setupActivity() {
		setTitle(R.string.advanced);
		list = new ListView(this);
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions follow the order of the labels built in refresh, so the two must be
				// reordered together.
				switch (position) {
				case 0:
					app.setDebug(!app.isDebug());
					break;
				case 1:
					Preferences.remove("System_startupScripts");
					toast("The startup scripts were cleared");
					break;
				case 2:
					Cache.clear();
					toast("The cache was cleared");
					break;
				case 3:
					new DBHistory().resetTable();
					toast("The history was reset");
					break;
				}
				refresh();
			}
		});
		refresh();
	}

	@Override
	protected void refresh() {
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] {
				"Debug messages: " + (app.isDebug() ? "on" : "off"),
				"Clear the startup scripts",
				"Clear the cache",
				"Reset the history" }));
	}
}
