/*
 * Executes a BASIC rename statement by passing the old and new name value specs, unevaluated, to
 * the static BasicHFile.rename, then moving to the next statement.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * rename verb handler for the BASIC programming language
 * 
 */
public class BasicHRename extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECVSpec oldName;
    private ECVSpec newName;

    public BasicHRename(int pc, ECVSpec oldName, ECVSpec newName)
    {
        super(pc);
        this.oldName = oldName;
        this.newName = newName;
    }

    public int execute() throws ECRException
    {
        BasicHFile.rename(oldName, newName);
        return pc+1;
    }

}
