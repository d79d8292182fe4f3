/*
 * Reads the program's message each time it is used and maps a null message to empty text; the
 * numeric form is longValue applied to that text.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The text of the last message or event this program received, or "".
 */
public class BasicVMessage extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECRProgram program;

    public BasicVMessage(ECRProgram program)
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
        String message = program.getMessage();
        // The null check means this getter never returns null.
        return (message == null) ? "" : message;
    }

    @Override
    public Boolean isNumeric() {return false;}
}
