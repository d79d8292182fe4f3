/*
 * Displays a barcode image fetched through Cache.getImageBitmap for the page set and URL given in
 * the intent. createUI asks for a square image sized to the screen's shorter side. The callback
 * then puts the bitmap on the backdrop on the UI thread and runs a database cache cleanup.
 */
package pro.zalmelio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import pro.zalmelio.R;
import pro.zalmelio.common.Cache;
import pro.zalmelio.data.DBCache;
import pro.zalmelio.listeners.ActionCompletedListener;

public class ShowBarcode extends ZalmelioActivity implements View.OnClickListener {
	private Bitmap bitmap;
	private ImageView backdrop;
	private int pageset;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupActivity() {
		pageset = getIntent().getIntExtra("pageset", 0);
		url = getIntent().getStringExtra("url");
        setContentView(R.layout.barcode);
        createUI();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
    	backdrop.setImageDrawable(null);
    	System.gc();
	}

	public void createUI() {
    	backdrop = (ImageView)findViewById(R.id.backdrop);
    	// Portrait uses the width and landscape the height; for a 1080 by 1920 portrait screen
    	// this asks for 1080 by 1080.
    	int size = isPortrait() ? getScreenWidth() : getScreenHeight();
    	Cache.getImageBitmap(pageset, url, false, size, size, SCALE_FIT, new ActionCompletedListener<Object>() {

			@Override
			public void actionCompleted(final Object value) {
				runOnUiThread(new Runnable() {
					public void run() {
						backdrop.setImageBitmap((Bitmap)value);
						new DBCache().cleanup();
					}
				});
			}
			
		});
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
	public void onClick(View v) {
	}
}
