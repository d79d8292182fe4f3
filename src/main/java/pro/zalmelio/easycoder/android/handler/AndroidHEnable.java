package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Clears the keep-screen-on flag so the device may lock again.
 */
public class AndroidHEnable extends ECHHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Enable: Unlock the screen contents so that the screen lock will be able to kick in
     *
     * @param pc
     *            The program counter
     */
    public AndroidHEnable(int pc) {
        super(pc);
    }

    @Override
    public int execute() throws ECRException {
        final AbstractScriptActivity scriptActivity = program
                .getScript().getActivity();
        if (scriptActivity != null) {
            // View changes must run on the UI thread. Without an activity nothing changes and
            // execution still continues.
            scriptActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scriptActivity.getContent().setKeepScreenOn(false);
                }
            });
        }
        return pc + 1;
    }

}
