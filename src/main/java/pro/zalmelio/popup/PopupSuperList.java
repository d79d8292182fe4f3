/*
 * Shows a message above a list drawn by SuperListAdapter, plus up to four buttons defined by list
 * items. Each button runs script code: pressing it queues that item's program counter on the
 * ECRProgram, and the popup stays open. The adapter is given this popup, the program, the items,
 * the two counter values and the saveSelection flag. All of these are fixed at construction, and
 * getContent runs last so it can read them.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.adapters.SuperListAdapter;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.PopupClosedListener;

public class PopupSuperList extends Popup {
    private TextView messageView;
    private final String message;
    private SuperListAdapter listAdapter;
    private ListView itemList;
    private final List<ZalmelioListItem> items;
    /**
     * Each entry supplies a button label through getStringValue and the program counter queued
     * when that button is pressed. Entries after the fourth get no button.
     */
    private final List<ZalmelioListItem> buttons;
    /**
     * Passed unchanged to SuperListAdapter, like optionsPC below.
     */
    private int itemsPC;
    private int optionsPC;
    private boolean saveSelection;

    /**
     * The shorter constructor sets saveSelection to true.
     */
    public PopupSuperList(ECRProgram program, ZalmelioActivity activity, String title, String message, List<ZalmelioListItem> items, int itemsPC, int optionsPC, List<ZalmelioListItem> buttons, PopupClosedListener listener) {
        this(program, activity, title, message, items, itemsPC, optionsPC, buttons, true, listener);
    }

    public PopupSuperList(ECRProgram program, ZalmelioActivity activity, String title, String message, List<ZalmelioListItem> items, int itemsPC, int optionsPC, List<ZalmelioListItem> buttons, boolean saveSelection, PopupClosedListener listener) {
        super(program, activity, title, R.layout.popup_advanced_list, listener);
        this.message = message;
        this.items = items;
        this.itemsPC = itemsPC;
        this.optionsPC = optionsPC;
        this.buttons = buttons;
        this.saveSelection = saveSelection;
        getContent();
    }

    /**
     * Returns the program that the buttons queue their actions on.
     */
    public ECRProgram getProgram() {
        return program;
    }

    @Override
    protected void getContent() {
        super.getContent();
        itemList = (ListView) findViewById(R.id.list);
        messageView = (TextView) findViewById(R.id.message);
        messageView.setText(message);
        listAdapter = new SuperListAdapter(this, program, activity, items, itemsPC, optionsPC, saveSelection);
        itemList.setAdapter(listAdapter);

        Button button;

        button = (Button) findViewById(R.id.button1);
        // Button n appears only when the list has at least n entries. For example, two entries
        // show button1 and button2 and hide button3 and button4 with GONE.
        if (buttons.size() > 0) {
            button.setText(buttons.get(0).getStringValue());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only queues the program counter. The popup is neither dismissed nor reported
                    // to the listener here.
                    program.addQueue(buttons.get(0).getPC());
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        button = (Button) findViewById(R.id.button2);
        if (buttons.size() > 1) {
            button.setText(buttons.get(1).getStringValue());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    program.addQueue(buttons.get(1).getPC());
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        button = (Button) findViewById(R.id.button3);
        if (buttons.size() > 2) {
            button.setText(buttons.get(2).getStringValue());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    program.addQueue(buttons.get(2).getPC());
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        button = (Button) findViewById(R.id.button4);
        if (buttons.size() > 3) {
            button.setText(buttons.get(3).getStringValue());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    program.addQueue(buttons.get(3).getPC());
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

    }
}
