/*
 * Registers the script code that starts right after this command as a handler, either for taps on
 * a step or for beacon events. It then jumps to nextPC so that this handler code is skipped in the
 * normal flow.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHOn extends ECHHandler {
    private static final long serialVersionUID = 1L;
    private String type;
    private ZalmelioHStep point;
    private int nextPC;

    public ZalmelioHOn(int pc, String type, int nextPC) {
        super(pc);
        this.type = type;
        this.nextPC = nextPC;
    }

    public ZalmelioHOn(int pc, ZalmelioHStep point, int nextPC) {
        super(pc);
        this.point = point;
        this.nextPC = nextPC;
    }

    @Override
    public int execute() throws ECRException {
        // The step form takes priority. With neither a step nor a "beacon"/"beacons" type, only
        // the jump to nextPC happens.
        if (point != null) {
            point.setOnTap(pc+1);
        } else if (type != null && (type.equals("beacon") || type.equals("beacons"))) {
            program.getScript().setOnBeacon(pc+1);
        }
        return nextPC;
    }

}
