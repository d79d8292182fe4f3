/*
 * Runs an add step that puts one thing into a view: a text into a gallery, a route onto a map, or
 * a pin onto a map. The constructor used decides which fields are non-null, and execute acts on
 * the first pair that matches.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.easycoder.android.handler.AndroidHGallery;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioHAdd extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private ZalmelioHPin pin;
    private AndroidHMap map;
    private ZalmelioHRoute route;
    private ECVSpec text;
    private AndroidHGallery gallery;

    public ZalmelioHAdd(int pc, ECVSpec text, AndroidHGallery gallery) {
        super(pc);
        this.text = text;
        this.gallery = gallery;
    }

    public ZalmelioHAdd(int pc, ZalmelioHRoute route, AndroidHMap map) {
        super(pc);
        this.route = route;
        this.map = map;
    }

    public ZalmelioHAdd(int pc, ZalmelioHPin pin, AndroidHMap map) {
        super(pc);
        this.pin = pin;
        this.map = map;
    }

    @Override
    public int execute() throws ECRException {
        if (gallery != null && text != null) {
            gallery.add(text);
        } else if (route != null && map != null) {
            map.addRoute(route);
        } else if (pin != null && map != null) {
            // addPin is handed pc + 1 and the step returns 0 instead of the next address, unlike
            // the gallery and route cases, which go straight on to pc + 1.
            map.addPin(pin, pc+1);
            return 0;
        }
        return pc + 1;
    }
}
