package pro.zalmelio.easycoder.basic.value;

import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHQueue;
import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The value of a variable, read each time it is used. For a queue, and for 'next' of a hashtable
 * (its next key) or a vector (its next item), each reading takes the next item instead.
 */
public class BasicVValueHolder extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    private ECHVariableHandler handler;
    private boolean next;

    public BasicVValueHolder(ECHVariableHandler handler)
    {
        // A queue is read only by taking items, whichever constructor is used.
        this(handler, handler instanceof BasicHQueue);
    }

    public BasicVValueHolder(BasicHQueue queue)
    {
        this(queue, true);
    }

    public BasicVValueHolder(BasicHHashtable table)
    {
        this(table, true);
    }

    public BasicVValueHolder(BasicHVector vector)
    {
        this(vector, true);
    }

    private BasicVValueHolder(ECHVariableHandler handler, boolean next)
    {
        this.handler = handler;
        this.next = next;
    }

    public ECHVariableHandler getHandler()
    {
        return handler;
    }

    /**
     * The variable's own answer, with unknown (null) taken as not numeric; items taken are text.
     */
    @Override
    public Boolean isNumeric()
    {
        return !next && Boolean.TRUE.equals(handler.isNumeric());
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        if (!next && handler instanceof ECHValueHolder)
            return ((ECHValueHolder) handler).getNumericValue();
        return longValue();
    }

    @Override
    public String getStringValue() throws ECRException
    {
        if (!next)
            return handler.getStringValue();
        if (handler instanceof BasicHQueue)
            return ((BasicHQueue) handler).getValue().getStringValue();
        if (handler instanceof BasicHHashtable)
            return ((BasicHHashtable) handler).next();
        return ((BasicHVector) handler).next();
    }
}
