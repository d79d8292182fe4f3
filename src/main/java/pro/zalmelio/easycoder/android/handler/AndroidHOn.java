/*
 * Runs an 'on' command, which registers the lines that follow it as the handler for one event
 * source: a view's click, an edit text's enter key, or a named script event. Each constructor sets
 * just one source, and execute checks them in that order.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * This class implements the 'on' script command.
 */

public class AndroidHOn extends ECHHandler {
    private static final long serialVersionUID = 1L;
    private int next;
    private String type;
    private AndroidHView view;
    private AndroidHEditText editText;

    public AndroidHOn(int programLine, AndroidHView view, int next) {
        super(programLine);
        this.view = view;
        this.next = next;
    }

    public AndroidHOn(int programLine, AndroidHEditText editText, int next) {
        super(programLine);
        this.editText = editText;
        this.next = next;
    }

    public AndroidHOn(int programLine, String type, int next) {
        super(programLine);
        this.type = type;
        this.next = next;
    }

    @Override
    public int execute() throws ECRException {
        // The handler body starts at the next line, pc + 1, and is only registered here; returning
        // next skips past it. Event names other than option, response, endspeak and location
        // register nothing.
        if (view != null) {
            view.setOnClick(pc + 1);
        } else if (editText != null) {
            editText.setOnEnter(pc + 1);
        } else if (type != null) {
            if (type.equals("option")) {
                ScriptOwner.onOption(pc + 1);
            } else if (type.equals("response")) {
                ScriptOwner.onResponse(pc + 1);
            } else if (type.equals("endspeak")) {
                ScriptOwner.onEndSpeak(pc + 1);
            } else if (type.equals("location")) {
                program.getScript().onLocationChange(pc + 1);
            }
        }
        return next;
    }
}
