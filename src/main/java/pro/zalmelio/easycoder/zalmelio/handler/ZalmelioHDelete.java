/*
 * Runs a delete step. With a step variable it deletes that step's data; without one it removes the
 * current item from the list adapter stored in program user data.
 */
package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.adapters.SuperListAdapter;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHDelete extends ECHHandler {
    private static final long serialVersionUID = 1L;

    private ZalmelioHStep step;

    public ZalmelioHDelete(int pc,
            ZalmelioHStep step) {
        super(pc);
        this.step = step;
    }

    public ZalmelioHDelete(int pc) {
        super(pc);
    }

    @Override
    public int execute() throws ECRException {
        if (step != null) {
            step.delete();
        } else {
            SuperListAdapter adapter = (SuperListAdapter) program.getUserData("SuperListAdapter");
            if (adapter != null) {
                // Unboxes the stored ListItem position, so ListItem must be set whenever the
                // adapter is; a missing value throws NullPointerException.
                int position = (int) program.getUserData("ListItem");
                adapter.remove(position);
            }
        }
        return pc + 1;
    }
}
