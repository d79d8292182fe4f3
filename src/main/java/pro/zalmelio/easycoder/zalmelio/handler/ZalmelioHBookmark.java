package pro.zalmelio.easycoder.zalmelio.handler;

import pro.zalmelio.common.Script;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioHBookmark extends ECHHandler {
    private static final long serialVersionUID = 1L;

    public ZalmelioHBookmark(int pc) {
        super(pc);
    }

    /**
     * Bookmarks the running script under its page's shortcode, then continues with the next step.
     */
    @Override
    public int execute() throws ECRException {
        Script.addBookmark(program.getScriptName(),
                program.getPage().shortcode);
        return pc + 1;
    }
}
