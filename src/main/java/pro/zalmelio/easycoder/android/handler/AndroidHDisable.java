package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Keeps the screen on while the script activity's content is shown.
 */
public class AndroidHDisable extends ECHHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Disable: Keep the screen on so that the screen lock will not kick in
     *
     * @param pc
     *            The program counter
     */
    public AndroidHDisable(int pc) {
        super(pc);
    }

    @Override
    public int execute() throws ECRException {
        final AbstractScriptActivity scriptActivity = program
                .getScript().getActivity();
        if (scriptActivity != null) {
            // setKeepScreenOn touches a view, so it must run on the UI thread. Without an activity
            // nothing changes and execution still continues.
            scriptActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scriptActivity.getContent().setKeepScreenOn(true);
                }
            });
        }
        return pc + 1;
    }

}
