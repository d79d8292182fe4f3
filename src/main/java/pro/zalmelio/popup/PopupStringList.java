/*
 * Shows a message, a list of items and up to three optional buttons, then reports the choice
 * through the listener. Picking an item dismisses the popup, sets the listener's value to the
 * item's text and reports the item's zero-based position. The buttons report -1, -2 and -3, so a
 * button result can never be taken for an item position. A null button label hides that button.
 * The constructor assigns every field before it calls getContent, which reads them.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.PopupClosedListener;

public class PopupStringList extends Popup {
    private TextView messageView;
    private final String message;
    private final String button1;
    private final String button2;
    private final String button3;
    /**
     * Displayed through an ArrayAdapter, so the text of each row comes from the item's toString.
     */
    private final List<ZalmelioListItem> items;
    private ListView itemList;

    public PopupStringList(ECRProgram program, ZalmelioActivity activity, String title, String message, String button1, String button2, String button3, List<ZalmelioListItem> items, PopupClosedListener listener) {
        super(program, activity, title, R.layout.popup_string_list, listener);
        this.message = message;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.items = items;
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();

        itemList = (ListView) findViewById(R.id.list);

        // The message and the adapter are set through runOnUiThread. It runs the work at once when
        // called on the UI thread and otherwise posts it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageView = (TextView) findViewById(R.id.message);
                messageView.setText(message);
                final ArrayAdapter<ZalmelioListItem> itemAdapter = new ArrayAdapter<ZalmelioListItem>(getActivity(), R.layout.popup_list_item, items);
                itemList.setAdapter(itemAdapter);
            }
        });

        // Example: tapping the third row sets the value to that row's text and reports 2.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                dismiss();
                if (getListener() != null) {
                    getListener().setValue(adapter.getItemAtPosition(position).toString());
                    getListener().popupClosed(position);
                }
            }
        });

        Button button = (Button) findViewById(R.id.button1);
        // A null label hides the button with GONE, so it takes up no space in the layout.
        if (button1 == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(button1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button handlers set no value before they report their negative code.
                    dismiss();
                    if (getListener() != null) {
                        getListener().popupClosed(-1);
                    }
                }
            });
        }

        button = (Button) findViewById(R.id.button2);
        if (button2 == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(button2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (getListener() != null) {
                        getListener().popupClosed(-2);
                    }
                }
            });
        }

        button = (Button) findViewById(R.id.button3);
        if (button3 == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(button3);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (getListener() != null) {
                        getListener().popupClosed(-3);
                    }
                }
            });
        }
    }
}
