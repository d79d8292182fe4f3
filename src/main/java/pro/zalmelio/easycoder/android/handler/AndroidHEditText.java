/*
 * Script text-entry view built on the text view handler. create adds an EditText to the parent's
 * view group, registers it with the activity as focusable, lays it out and applies the props. It
 * then makes the Enter key move to the next field and queue the script address set by setOnEnter.
 */
package pro.zalmelio.easycoder.android.handler;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.Map;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHEditText extends AndroidHTextView {
    private static final long serialVersionUID = 1L;

    /**
     * Script address queued on Enter; if setOnEnter is never called it stays 0, and address 0 is
     * queued.
     */
    private int onEnter;

    public AndroidHEditText() {
        super();
    }

    @Override
    public void create(AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
        setProgram(program, true);
        final AbstractScriptActivity activity = getActivity();

        final EditText editText = new EditText(activity);
        activity.addFocusable(editText);
        setView(editText);

        parent.getViewGroup().addView(editText);

        doLayout(parent, editText, props);
        doProps(editText, props);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter is handled and consumed, so the matching key-up does not
                // fire the handler a second time. Other keys return false and reach the EditText
                // as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Focus moves on before the script address is queued.
                    activity.tabToNext(editText);
                    handleEnter();
                    return true;
                }
                return false;
            }
        });

        // Prevent the keyboard from impinging on the visible area of the screen
        Window window = activity.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        editText.setOnClickListener(activity);
    }

    public void setOnEnter(int pc) {
        onEnter = pc;
    }

    public void handleEnter() {
        program.addQueue(onEnter);
    }
}
