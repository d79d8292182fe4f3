/*
 * Runs one JSON step. It adds to a list, puts into, reads or writes a map, copies between list,
 * map and buffer, or checks a user value with the server. The constructor used decides which
 * fields are non-null, and execute tests the combinations in a fixed order so that the first match
 * wins. Steps that finish later, namely the server check and the map read and write, return 0.
 * They leave pc + 1 to a listener or to the callee.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.common.HttpSender;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHVariable;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * Handler for steps that work on JSON lists and maps.
 */

public class ZalmelioHJson extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private ECVSpec item;
    private ZalmelioHJsonlist jsonlist;
    private ZalmelioHJsonmap jsonmap;
    private ECVSpec key;
    private ECVSpec value;
    private String option;
    private BasicHBuffer buffer;
    private BasicHVariable variable;
    /**
     * Only whether getMap was set is tested; its true or false value does not change the branch.
     */
    private Boolean getMap;
    /**
     * Boxed so that null marks steps built without the all flag.
     */
    private Boolean all;

    public ZalmelioHJson(int pc, ZalmelioHJsonlist jsonlist, ECVSpec value) {
        super(pc);
        this.jsonlist = jsonlist;
        this.value = value;
    }

    public ZalmelioHJson(int pc, ZalmelioHJsonmap jsonmap, ECVSpec key, ECVSpec value) {
        super(pc);
        this.jsonmap = jsonmap;
        this.key = key;
        this.value = value;
    }

    public ZalmelioHJson(int pc, ZalmelioHJsonmap jsonmap, ECVSpec value) {
        super(pc);
        this.option = option;
        this.jsonmap = jsonmap;
        this.value = value;
    }

    public ZalmelioHJson(int pc, boolean all, ZalmelioHJsonmap jsonmap, ECVSpec value) {
        super(pc);
        this.all = all;
        this.jsonmap = jsonmap;
        this.value = value;
    }

    public ZalmelioHJson(int pc, BasicHBuffer buffer, ZalmelioHJsonmap jsonmap, ECVSpec key) {
        super(pc);
        this.buffer = buffer;
        this.jsonmap = jsonmap;
        this.key = key;
    }

    public ZalmelioHJson(int pc, ZalmelioHJsonlist jsonlist,
            ZalmelioHJsonmap jsonmap, ECVSpec key) {
        super(pc);
        this.jsonlist = jsonlist;
        this.jsonmap = jsonmap;
        this.key = key;
    }

    public ZalmelioHJson(int pc, ECVSpec item, ZalmelioHJsonlist jsonlist,
            ZalmelioHJsonmap jsonmap) {
        super(pc);
        this.item = item;
        this.jsonlist = jsonlist;
        this.jsonmap = jsonmap;
    }

    public ZalmelioHJson(int pc, ECVSpec item, ZalmelioHJsonlist jsonlist,
            BasicHBuffer buffer) {
        super(pc);
        this.item = item;
        this.jsonlist = jsonlist;
        this.buffer = buffer;
    }

    public ZalmelioHJson(int pc, ECVSpec key, BasicHVariable variable) {
        super(pc);
        this.key = key;
        this.variable = variable;
    }

    public ZalmelioHJson(int pc, ZalmelioHJsonmap jsonmap, ECVSpec value,
            boolean getMap) {
        super(pc);
        this.jsonmap = jsonmap;
        this.value = value;
        this.getMap = getMap;
    }

    @Override
    public int execute() throws ECRException {
        // Each constructor leaves a distinct set of non-null fields, and these tests pick the
        // operation from that set.
        if (item != null && jsonlist != null && jsonmap != null) {
            jsonlist.getMap(item, jsonmap);
        } else if (item != null && jsonlist != null && buffer != null) {
            jsonlist.getBuffer(item, buffer);
        } else if (jsonlist != null && jsonmap != null && key != null) {
            jsonlist.getList(key, jsonmap);
        } else if (buffer != null && jsonmap != null && key != null) {
            jsonmap.setBuffer(key, buffer);
        } else if (jsonlist != null && value != null) {
            jsonlist.add(value);
        } else if (key != null && variable != null) {
            // Set the variable to 1 if the server answers "true", else 0
            HttpSender.checkUserValue(key.getStringValue(), new ActionCompletedListener<String>() {
                @Override
                public void actionCompleted(String response) {
                    try {
                        variable.setValue("true".equals(response)?1L:0L);
                        program.addQueue(pc + 1);
                    } catch (ECRException e) {
                    }
                }
            });
            // Returns 0 here; the next step depends on the listener running and setValue
            // succeeding before pc + 1 is queued.
            return 0;
        } else if (jsonmap != null && value != null) {
            // A key makes this a put. Otherwise a set all means a read, an unset getMap a write,
            // and a set getMap a getFrom. For example, the constructor taking only jsonmap and
            // value leaves all and getMap null, so it writes.
            if (key != null) {
                jsonmap.put(key, value);
            } else if (all != null){
                // read and write are handed pc + 1, and the step returns 0 in its place.
                jsonmap.read(value, all, pc+1);
                return 0;
            } else if (getMap == null) {
                jsonmap.write(value, pc+1);
                return 0;
            } else {
                jsonmap.getFrom(value);
            }
        }
        return pc + 1;
    }
}
