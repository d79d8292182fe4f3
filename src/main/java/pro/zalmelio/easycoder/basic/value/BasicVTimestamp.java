/*
 * Gives the start time of the program bound to a module, read on every call and also given as
 * decimal text.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * When the module's program started running, in milliseconds; 0 if no program is bound.
 */
public class BasicVTimestamp extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECHModule module;

    public BasicVTimestamp(ECHModule module)
    {
        this.module = module;
    }

    @Override
    public long getNumericValue()
    {
        // getModule gives the program bound to the module, and a null program gives 0.
        ECRProgram program = module.getModule();
        return program == null ? 0 : program.getTimestamp();
    }

    @Override
    public String getStringValue()
    {
        return String.valueOf(getNumericValue());
    }

    @Override
    public Boolean isNumeric() {return true;}
}
