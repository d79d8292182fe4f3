/*
 * Names the program that sent this one its last message, asking on each reading; with no sender
 * the text is empty.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The name of the program that sent the last message, or "".
 */
public class BasicVSender extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECRProgram program;

    public BasicVSender(ECRProgram program)
    {
        this.program = program;
    }

    @Override
    public long getNumericValue()
    {
        // The numeric form is longValue applied to the sender's name, or to "" when there is none.
        return longValue(getStringValue());
    }

    @Override
    public String getStringValue()
    {
        ECRProgram sender = program.getSender();
        return (sender == null) ? "" : sender.getScriptName();
    }

    @Override
    public Boolean isNumeric() {return false;}
}
