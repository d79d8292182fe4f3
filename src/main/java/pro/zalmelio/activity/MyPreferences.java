package pro.zalmelio.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import pro.zalmelio.R;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupTextEditor;

/**
 * The settings that the app reads and no other screen sets: the language sent with every request,
 * beacon scanning, and how long downloaded files are cached. A row is tapped to change it.
 */
public class MyPreferences extends ZalmelioActivity {
	private ListView list;
	private SharedPreferences settings;

	@Override
	protected void setupActivity() {
		setTitle(R.string.settings);
		// CACHE_TIME is read by DBCache with getInt from the default preferences, so it is kept there
		// as an int.
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		list = new ListView(this);
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				case 0:
					new PopupTextEditor(null, MyPreferences.this, "Language",
							"The code of the language of the pages, e.g. en",
							Preferences.getString("System_languageCode", "en"), false, new PopupClosedListener() {
						@Override
						public void popupClosed(int result) {
							// Cancel gives an empty value, which keeps the setting.
							if (!getValue().trim().isEmpty()) {
								Preferences.put("System_languageCode", getValue().trim());
							}
							refresh();
						}
					});
					break;
				case 1:
					Preferences.put("System_beaconsDisabled", !Preferences.getBoolean("System_beaconsDisabled", false));
					refresh();
					break;
				case 2:
					new PopupTextEditor(null, MyPreferences.this, "Cache time",
							"The number of hours downloaded files are kept",
							"" + settings.getInt("CACHE_TIME", DEFAULT_CACHE_TIME), false, new PopupClosedListener() {
						@Override
						public void popupClosed(int result) {
							try {
								settings.edit().putInt("CACHE_TIME", Integer.parseInt(getValue().trim())).apply();
							} catch (NumberFormatException e) {
								// Not a number, so the setting stays
							}
							refresh();
						}
					});
					break;
				}
			}
		});
		refresh();
	}

	@Override
	protected void refresh() {
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] {
				"Language: " + Preferences.getString("System_languageCode", "en"),
				"Beacon scanning: " + (Preferences.getBoolean("System_beaconsDisabled", false) ? "off" : "on"),
				"Cache time: " + settings.getInt("CACHE_TIME", DEFAULT_CACHE_TIME) + " hours" }));
	}
}
