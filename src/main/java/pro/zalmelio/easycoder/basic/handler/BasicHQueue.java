/*
 * Keeps a first-in, first-out list of strings as the data of a program variable: put appends the
 * string form of a value to the end, and getValue removes and returns the oldest entry. The list
 * lives in a BasicHQueueData object obtained through the inherited getData, so every put, getValue
 * and isEmpty call works on the same per-variable state.
 */
package pro.zalmelio.easycoder.basic.handler;

import java.io.Serializable;
import java.util.Vector;

import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

/**
 * Stack/Queue handler for the BASIC programming language
 * 
 */
public class BasicHQueue extends ECHVariableHandler
{
    private static final long serialVersionUID = 1L;

    public BasicHQueue()
    {
    }

    /**
     * Every new element starts as an empty queue; the value argument is ignored.
     */
    public Object newElement(Object value)
    {
        return new BasicHQueueData();
    }

    public String getStringValue() throws ECRException
    {
        return "";
    }

    public String getStringValue(int offset) throws ECRException
    {
        return "";
    }

    public Boolean isNumeric()
    {
        return null;
    }

    public boolean isEmpty() throws ECRException
    {
        BasicHQueueData data = (BasicHQueueData)getData();
        return data.queue.isEmpty();
    }

    public void put(ECVSpec value) throws ECRException
    {
        BasicHQueueData data = (BasicHQueueData)getData();
        // Only the string form is stored, so a numeric value such as 42 comes back later as the
        // text "42".
        data.queue.addElement(value.getStringValue());
    }

    public void put(ECHValueHolder value) throws ECRException
    {
        BasicHQueueData data = (BasicHQueueData)getData();
        data.queue.addElement(value.getStringValue());
    }

    public ECVSpec getValue() throws ECRException
    {
        BasicHQueueData data = (BasicHQueueData)getData();
        Vector<String> queue = data.queue;
        // Reading an empty queue yields an empty string constant instead of failing. A caller that
        // has to tell an empty queue from a blank entry should therefore check isEmpty first.
        if ( queue.isEmpty() )
            return new ECVStringConstant("");

        String val = queue.elementAt(0);
        queue.removeElementAt(0);
        return new ECVStringConstant(val);
    }

    class BasicHQueueData implements Serializable
    {
        private static final long serialVersionUID = 1L;
        Vector<String> queue = new Vector<String>();
    }

}
