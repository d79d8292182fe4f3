/*
 * Runs the 'reset' command by calling AndroidHMap.reset when a map is attached, then continues
 * with the next program line.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * This class supports the 'reset' command.
 */
public class AndroidHReset extends ECHHandler {
    private static final long serialVersionUID = 1L;
    private final AndroidHMap map;

    public AndroidHReset(int programLine, AndroidHMap map) {
        super(programLine);
        this.map = map;
    }

    @Override
    public int execute() throws ECRException {
        if (map != null) {
            map.reset();
        }
        return pc + 1;
    }
}
