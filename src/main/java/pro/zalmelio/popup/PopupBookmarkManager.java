/*
 * Lists bookmarks in a popup, using a list adapter that receives this popup as well as the
 * activity. The popup itself handles clicks on the close and help buttons and tells them apart by
 * view id.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.ListView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.adapters.BookmarkListAdapter;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * Popup to browse bookmarks.
 */
public class PopupBookmarkManager extends Popup implements View.OnClickListener {
	private ListView bookmarkList;
    private BookmarkListAdapter bookmarkListAdapter;
	
	public PopupBookmarkManager(ECRProgram program, ZalmelioActivity activity, PopupClosedListener popupClosedListener) {
		super(program, activity, "Bookmarks", R.layout.popup_bookmark_list, popupClosedListener);
		getContent();
	}

	@Override
	protected void getContent() {
		super.getContent();

		bookmarkList = (ListView)findViewById(R.id.bookmarks);
		bookmarkListAdapter = new BookmarkListAdapter(this, activity);
        bookmarkList.setAdapter(bookmarkListAdapter);

        // This popup is the click listener for both buttons, so onClick must branch on the clicked
        // view's id.
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
	}

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Closing only dismisses the window; the listener given to the constructor is never
            // called here.
            case R.id.close:
                // User just wants to close the popup.
                dismiss();
                break;
            case R.id.help:
            	// Help opens the shortcode page but leaves the popup open.
            	activity.browseShortcodePage(POPUP_BOOKMARKS);
                break;
            default:
                break;
        }
    }
}
