/*
 * Closes the popup most recently pushed onto the program's popups stack when the step's word is
 * popup; any other word does nothing, and the step then moves on to pc + 1.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import java.util.Stack;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.popup.Popup;

public class ZalmelioHClose extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private String what;

    public ZalmelioHClose(int pc,
            String what) {
        super(pc);
        this.what = what;
    }

    @Override
    public int execute() throws ECRException {
        // what must not be null, since switching on a null String throws NullPointerException.
        switch (what) {
            case "popup":
                @SuppressWarnings("unchecked")
                Stack<Popup> popups = (Stack<Popup>) program.getUserData("popups");
                // A missing or empty stack is a no-op.
                if (popups != null && popups.size() > 0) {
                    Popup popup = popups.pop();
                    popup.dismiss();
                }
                break;
        }
        return pc + 1;
    }
}
