/*
 * Runs a hide step by calling hide on its step variable, skipping the call when no step was given,
 * and always continues at pc + 1.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHHide extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private ZalmelioHStep step;

    public ZalmelioHHide(int pc,
            ZalmelioHStep step) {
        super(pc);
        this.step = step;
    }

    @Override
    public int execute() throws ECRException {
        if (step != null) {
            step.hide();
        }
        return pc + 1;
    }
}
