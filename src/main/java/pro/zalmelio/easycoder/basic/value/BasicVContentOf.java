/*
 * Renders a buffer variable as text by delegating to BasicHBuffer.toString with the separator
 * value, which is passed through unevaluated. With no buffer the result is the empty string. Both
 * references are final and fixed at construction.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVContentOf extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private final BasicHBuffer buffer;
    private final ECVSpec separator;

    public BasicVContentOf(BasicHBuffer bufferHandler, ECVSpec separator)
    {
        this.buffer = bufferHandler;
        this.separator = separator;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return longValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return buffer != null ? buffer.toString(separator) : "";
    }
    @Override public Boolean isNumeric() {return false;}
}
