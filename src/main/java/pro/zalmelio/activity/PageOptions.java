package pro.zalmelio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import pro.zalmelio.data.DBHistory;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupTextEditor;

/**
 * Options for one page of the history: rename it or remove it. The extras are pageset, page,
 * title and url; page 0 is an external site, known by its url. A change sets RESULT_OK and
 * finishes, and the caller rebuilds its list.
 */
public class PageOptions extends ZalmelioActivity {

	@Override
	protected void setupActivity() {
		Intent intent = getIntent();
		final long page = intent.getLongExtra("page", 0);
		final String title = intent.getStringExtra("title");
		final String url = intent.getStringExtra("url");
		setTitle(title);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				new String[] { "Rename", "Remove from history" }));
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				case 0:
					new PopupTextEditor(null, PageOptions.this, "Rename", "The new title of the page", title,
							false, new PopupClosedListener() {
						@Override
						public void popupClosed(int result) {
							// Cancel gives an empty value, which keeps the title.
							if (!getValue().trim().isEmpty()) {
								new DBHistory().rename(title, getValue().trim());
								setResult(RESULT_OK);
								finish();
							}
						}
					});
					break;
				case 1:
					new DBHistory().delete(page, title, url);
					setResult(RESULT_OK);
					finish();
					break;
				}
			}
		});
	}
}
