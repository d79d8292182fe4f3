/*
 * Runs an index step that points the beacon variable at its strongest-signal element through
 * indexToClosestBeacon, then continues at pc + 1. A null beacon skips the call.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHIndex extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private ZalmelioHBeacon beacon;

    public ZalmelioHIndex(int pc,
            ZalmelioHBeacon beacon) {
        super(pc);
        this.beacon = beacon;
    }

    @Override
    public int execute() throws ECRException {
        if (beacon != null) {
            beacon.indexToClosestBeacon();
        }
        return pc + 1;
    }
}
