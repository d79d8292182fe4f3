/*
 * Gives either a variable's current index or the position of a string in a vector, depending on
 * which constructor built it. With no vector the variable handler answers; otherwise the search
 * text comes from the holder if one was given, else from the value, and the vector's indexOf gives
 * the result.
 */
package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The current index of a variable, or the position of a string in a vector (-1 if absent).
 */
public class BasicVIndexOf extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECHVariableHandler handler;
    private BasicHVector vector;
    private ECHStringHolder holder;
    private ECVSpec value;

    public BasicVIndexOf(ECHVariableHandler handler)
    {
        this.handler = handler;
    }

    public BasicVIndexOf(BasicHVector vector, ECHStringHolder holder)
    {
        this.vector = vector;
        this.holder = holder;
    }

    public BasicVIndexOf(BasicHVector vector, ECVSpec value)
    {
        this.vector = vector;
        this.value = value;
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        // A null vector marks the one-argument constructor, the only one that sets handler.
        if (vector == null)
            return handler.getTheIndex();
        // Each two-argument constructor sets exactly one of holder and value.
        return vector.indexOf(holder != null ? holder.getStringValue() : value.getStringValue());
    }

    @Override
    public String getStringValue() throws ECRException
    {
        return getNumericValue() + "";
    }

    @Override
    public Boolean isNumeric() {return true;}
}
