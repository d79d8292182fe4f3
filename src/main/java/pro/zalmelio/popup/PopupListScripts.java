/*
 * Lists the names of the scripts returned by Script.getScripts() in a popup and reports the choice
 * to the listener. Tapping a row reports its 0-based position, and Close reports -1. getScript
 * turns a reported position back into a Script. The names list is filled in the order the map's
 * values are iterated, so positions stay meaningful only while that map is unchanged.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Script;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

public class PopupListScripts extends Popup {
    private TextView messageView;
    private ListView list;
    private Button closeButton;
    private Map<String, Script> scripts;
    /**
     * Row i of the list shows names.get(i), and getScript looks that name up as a key in scripts.
     */
    private List<String> names = new ArrayList<>();

    public PopupListScripts(
            ECRProgram program,
            ZalmelioActivity activity,
            PopupClosedListener listener) {
        super(program, activity, "Running Scripts",
                R.layout.popup_string_list, listener);
        getContent();
    }

    @Override
    protected void getContent() {
        super.getContent();

        scripts = Script.getScripts();
        for (Script script: scripts.values()) {
            names.add(script.getName());
        }

        // Get the controls
        list = (ListView) findViewById(R.id.list);

        // Now we can use the controls
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is cleared and the adapter attached inside the runnable that is
                // handed to runOnUiThread, because Android views may only be changed on the UI
                // thread.
                messageView = (TextView) findViewById(R.id.message);
                messageView.setText(null);
                ArrayAdapter<String> namesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.string_list_row,names);
                list.setAdapter(namesAdapter);
            }
        });
        // The popup closes first and then reports the row position, which the listener can pass to
        // getScript.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (getListener() != null) {
                    getListener().popupClosed(position);
                }
            }
        });

        // Hide unused controls
        findViewById(R.id.button1).setVisibility(View.GONE);
        findViewById(R.id.button3).setVisibility(View.GONE);

        // Close button
        closeButton = (Button) findViewById(R.id.button2);
        // Close reports -1, and getScript returns null for that value because the index is
        // negative.
        closeButton.setText("Close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (getListener() != null) {
                    getListener().popupClosed(-1);
                }
            }
        });
    }

    /**
     * Indexes outside 0..size-1 give null. With three scripts, -1 or 3 gives null, while 1 gives
     * scripts.get(names.get(1)).
     */
    public Script getScript(int index) {
        return (scripts == null || names == null || index < 0 || index >= scripts.size())?
            null: scripts.get(names.get(index));
    }

}
