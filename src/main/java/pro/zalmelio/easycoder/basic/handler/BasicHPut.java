/*
 * Executes a BASIC put statement. Each constructor sets up one destination alongside the value: a
 * queue, a table with a key, or a value holder. execute then writes the value there and moves on
 * to the next statement.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Put verb handler (queue, table or value holder) for the BASIC programming language
 * 
 */
public class BasicHPut extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECHValueHolder valueHolder = null;
    private BasicHHashtable table = null;
    private BasicHQueue queue = null;
    private ECVSpec value = null;
    private ECVSpec key = null;

    public BasicHPut(int pc, ECVSpec value, BasicHHashtable table, ECVSpec key)
    {
        super(pc);
        this.value = value;
        this.table = table;
        this.key = key;
    }

    public BasicHPut(int pc, ECVSpec value, BasicHQueue queue)
    {
        super(pc);
        this.value = value;
        this.queue = queue;
    }

    public BasicHPut(int pc, ECVSpec value, ECHValueHolder valueHolder)
    {
        super(pc);
        this.value = value;
        this.valueHolder = valueHolder;
    }

    public int execute() throws ECRException
    {
        // No constructor sets more than one destination, so the order of these checks only matters
        // if that changes. If no destination is set, nothing is written, but execution still
        // advances.
        if ( queue != null )
            queue.put(value);
        else if ( table != null )
            table.put(key, value);
        else if ( valueHolder != null )
            valueHolder.setValue(value);
        return pc+1;
    }

}
