package pro.zalmelio.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import pro.zalmelio.data.DBHistory;

/**
 * Options for one pageset of the history (extra pageset): remove it with all its pages. The removal
 * sets RESULT_OK and finishes, and the caller rebuilds its list.
 */
public class PagesetOptions extends ZalmelioActivity {

	@Override
	protected void setupActivity() {
		final int pageset = getIntent().getIntExtra("pageset", 0);
		setTitle("Pageset options");
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				new String[] { "Remove from history" }));
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				new DBHistory().delete(pageset);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
