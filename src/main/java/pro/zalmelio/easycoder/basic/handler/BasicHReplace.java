/*
 * Executes a BASIC replace statement by asking the string holder to replace string1 with string2
 * in its own value. The holder's replace method decides how matches are found and how many of them
 * change; this handler then simply advances.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Replace handler for the BASIC programming language
 * 
 */
public class BasicHReplace extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECHStringHolder holder;
    private ECVSpec string1;
    private ECVSpec string2;

    public BasicHReplace(int pc, ECHStringHolder holder, ECVSpec string1, ECVSpec string2)
    {
        super(pc);
        this.holder = holder;
        this.string1 = string1;
        this.string2 = string2;
    }

    public int execute() throws ECRException
    {
        holder.replace(string1, string2);
        return pc+1;
    }

}
