package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * This class supports the 'screen' command in Android scripts, as in "add <view> to screen".
 */

public class AndroidHScreen extends AndroidHView {
    private static final long serialVersionUID = 1L;

    /**
     * Stands for the whole screen as an "add to" target; it holds only the program.
     */
    public AndroidHScreen(ECRProgram p) {
        program = p;
    }
}
