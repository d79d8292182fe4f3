/*
 * Compiles a while loop by back-patching. A placeholder no-op reserves the loop head, the
 * condition and body are compiled after it, then the placeholder is replaced by a BasicHWhile
 * whose exit target lies past the closing goto, and the returned BasicHGoto jumps back to the
 * head.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHGoto;
import pro.zalmelio.easycoder.basic.handler.BasicHWhile;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKWhile extends ECKHandler
{

    public BasicKWhile()
    {
    }

    @Override
    public ECHHandler handleKeyword() throws ECException
    {
        int from = getPC();
        addCommand(new ECHNoop(0));
        ECCondition condition = getCondition();
        doKeyword();
        // The exit target is one slot beyond the current counter, which is where the returned goto
        // follows the body, so a false condition skips both.
        compiler.setCommandAt(new BasicHWhile(programLine, condition, getPC() + 1), from);
        return new BasicHGoto(programLine + 1, from);
    }
}
