/*
 * Opens a photo chooser popup on the top activity's UI thread. When the popup closes with a
 * non-zero value, it stores the popup's value in a string holder and queues the next command.
 * execute returns 0 rather than pc+1, and continuing is left to the pc+1 queued from the popup
 * callback.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Logger;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupPhotoChooser;

public class ZalmelioHSelect extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private final ECHStringHolder stringHolder;

    public ZalmelioHSelect(int pc, ECHStringHolder stringHolder) {
        super(pc);
        this.stringHolder = stringHolder;
    }

    @Override
    public int execute() throws ECRException {
        // Without a holder, no popup opens.
        if (stringHolder != null) {
            final ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PopupPhotoChooser(program, activity, "Choose a photo", 1, 0, new PopupClosedListener() {
                        @Override
                        public void popupClosed(int value) {
                            // Only a non-zero value stores a result and queues pc+1.
                            if (value != 0) {
                                try {
                                    stringHolder.setValue(getValue());
                                } catch (ECRException e) {
                                    // A failed store is logged, and the script still continues.
                                    Logger.log("Could not set the value", e);
                                }
                                // And continue...
                                new Thread() {
                                    @Override
                                    public void run() {
                                        program.addQueue(pc+1);
                                    }
                                }.start();
                            }
                        }
                    });
                }
            });
        }
        return 0;
    }

}
