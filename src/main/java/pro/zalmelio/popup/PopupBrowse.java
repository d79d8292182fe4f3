package pro.zalmelio.popup;

import android.content.ClipData;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.HTMLViewer;
import pro.zalmelio.activity.PageViewer;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Tools;
import pro.zalmelio.data.DBHistory;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * <p>
 * The BROWSE popup
 */

public class PopupBrowse extends Popup {

	public PopupBrowse(ECRProgram program, ZalmelioActivity activity) {
		super(program, activity, "Go to a URL", R.layout.popup_browse, null);
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();
		
		((TextView) findViewById(R.id.message)).setText("Type or paste a URL then tap \"Go\"");

		final EditText urlEditor = (EditText) findViewById(R.id.url);

		Button pasteButton = (Button) findViewById(R.id.paste);
		pasteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first clipboard item is used. An empty or missing clip, or one with no
				// text, leaves the field as it was.
				ClipData clip = activity.getClipboard().getPrimaryClip();
				if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
					ClipData.Item item = clip.getItemAt(0);
					urlEditor.setText(item.getText().toString());
				}
			}
		});

		Button goButton = (Button) findViewById(R.id.go);
		goButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = urlEditor.getText().toString();
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "https://" + url;
				}
				if(url.startsWith("https://shortcodes.example")) {
					// This is a Zalmelio Shortcode URL
					String shortcode = url.substring(url.lastIndexOf('/') + 1);
					ZalmelioApp app = ZalmelioApp.getZalmelioApp();
					// The first two characters of the last path segment are skipped before base-62
					// decoding with the app's alphabet. A shorter segment gives page 0, which no page
					// has.
					int pageId = Tools.fromBase62(shortcode.substring(Math.min(2, shortcode.length())), app.getAlphabet());
					// When offline, no request is made: a toast is shown, and the popup is still
					// dismissed below.
					if(ZalmelioApp.isOnline()) {
						HttpSender.getPage(pageId, true, new ActionCompletedListener<String>() {
							@Override
							public void actionCompleted(String response) {
								// The response is parsed into the activity's attributes first,
								// because the history entry below reads pageset, psname, section,
								// page, title and url back from them.
								activity.getMyAttributes(response);
								new DBHistory().add(
										Integer.parseInt(activity.getAttribute("pageset")), 
										activity.getAttribute("psname"), 
										activity.getAttribute("section"),
										Integer.parseInt(activity.getAttribute("page")), 
										activity.getAttribute("title"), 
										activity.getAttribute("url"));
								// PageViewer is given the raw response as "pagedata", not the
								// parsed attributes.
								Intent intent = new Intent(activity, PageViewer.class);
								intent.putExtra("pagedata", response);
								activity.startActivity(intent);
							}
						});
					} else {
						app.toast(activity.getResources().getString(R.string.notOnline));
					}
					
				} else {
					Intent intent = new Intent(activity, HTMLViewer.class);
					intent.putExtra("title", "Typed URL");
					intent.putExtra("content", url);
					activity.startActivity(intent);
				}
				// This runs straight after the request is started, so the popup closes before the
				// page arrives, and the callback then works through the activity alone.
				dismiss();
			}
		});

		Button closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
}
