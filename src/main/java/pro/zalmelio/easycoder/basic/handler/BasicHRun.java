/*
 * Executes a BASIC run statement. The shortcode value is evaluated to a string at run time and
 * passed to Tools.runShortcode together with the current program, the exported handlers, the
 * module and the then counter.
 */
package pro.zalmelio.easycoder.basic.handler;

import java.util.List;

import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * run verb handler for the BASIC programming language
 * 
 */
public class BasicHRun extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECVSpec shortcode;
    private List<ECHHandler> exports;
    private ECHModule module;
    private int then;

    public BasicHRun(int pc, ECVSpec shortcode, List<ECHHandler> exports, ECHModule module, int then)
    {
        super(pc);
        this.shortcode = shortcode;
        this.exports = exports;
        this.module = module;
        this.then = then;
    }

    public int execute() throws ECRException
    {
        // Execution continues at the next statement as soon as the call returns. The then counter
        // is only passed on here; it plays no part in choosing the next pc.
        Tools.runShortcode(shortcode.getStringValue(), program, exports, module, then);
        return pc+1;
    }

}
