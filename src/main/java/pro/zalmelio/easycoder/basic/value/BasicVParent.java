/*
 * Names the program that started this one, asking for the parent on each reading; a program with
 * no parent gives empty text.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The name of the program that started this one, or "".
 */
public class BasicVParent extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECRProgram program;

    public BasicVParent(ECRProgram program)
    {
        this.program = program;
    }

    @Override
    public long getNumericValue()
    {
        // The numeric form is longValue applied to the parent's name, or to "" when there is no
        // parent.
        return longValue(getStringValue());
    }

    @Override
    public String getStringValue()
    {
        ECRProgram parent = program.getParent();
        return (parent == null) ? "" : parent.getScriptName();
    }

    @Override
    public Boolean isNumeric() {return false;}
}
