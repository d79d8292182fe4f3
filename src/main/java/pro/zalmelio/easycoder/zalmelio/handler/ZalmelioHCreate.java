/*
 * Runs a create step by calling create on the beacon or route variable it was built with, then
 * continues at pc + 1. Each constructor sets exactly one of the two fields.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHCreate extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private ZalmelioHBeacon beacon;
    private ZalmelioHRoute route;

    public ZalmelioHCreate(int pc, ZalmelioHBeacon beacon) {
        super(pc);
        this.beacon = beacon;
    }

    public ZalmelioHCreate(int pc, ZalmelioHRoute route) {
        super(pc);
        this.route = route;
    }

    @Override
    public int execute() throws ECRException {
        if (beacon != null) {
            beacon.create();
        } else if (route != null){
            route.create();
        }
        return pc + 1;
    }
}
