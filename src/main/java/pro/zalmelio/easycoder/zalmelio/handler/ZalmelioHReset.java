/*
 * Command that holds the type of thing to reset, given at construction, and continues with the
 * next command after execute.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHReset extends ECHHandler {
    private static final long serialVersionUID = 1L;
    private final String type;

    public ZalmelioHReset(int pc, String type) {
        super(pc);
        this.type = type;
    }

    @Override
    public int execute() throws ECRException {
        // The type is matched as a string, and "beacons" is the only listed case.
        switch (type) {
            case "beacons":
                break;
        }
        return pc+1;
    }
}
