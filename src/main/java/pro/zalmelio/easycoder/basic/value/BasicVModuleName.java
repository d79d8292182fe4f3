/*
 * Gives the program's script name, asking the program on every call, with the numeric form worked
 * out by longValue from that name.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The name of this program.
 */
public class BasicVModuleName extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECRProgram program;

    public BasicVModuleName(ECRProgram program)
    {
        this.program = program;
    }

    @Override
    public long getNumericValue()
    {
        return longValue(getStringValue());
    }

    @Override
    public String getStringValue()
    {
        // The name is passed through unchanged.
        return program.getScriptName();
    }

    @Override
    public Boolean isNumeric() {return false;}
}
