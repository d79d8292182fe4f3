/*
 * Executes a BASIC remove statement. It deletes a keyed entry from a table or a vector, or strips
 * the first word or line from the front of a string holder, and then continues with the next
 * statement.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * remove verb handler for the BASIC programming language
 * 
 */
public class BasicHRemove extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private BasicHHashtable table;
    private ECVSpec key;
    private BasicHVector vector;
    private boolean isLine;
    private ECHStringHolder string;

    public BasicHRemove(int pc, BasicHHashtable table, ECVSpec key)
    {
        super(pc);
        this.table = table;
        this.key = key;
    }

    public BasicHRemove(int pc, BasicHVector vector, ECVSpec key)
    {
        super(pc);
        this.vector = vector;
        this.key = key;
    }

    public BasicHRemove(int pc, BasicHHashtable table)
    {
        super(pc);
        this.table = table;
    }

    public BasicHRemove(int pc, ECHStringHolder string, boolean isLine)
    {
        super(pc);
        this.string = string;
        this.isLine = isLine;
    }

    public int execute() throws ECRException
    {
        // The table-only constructor leaves key null, so in that form table.remove receives null.
        if ( table != null )
            table.remove(key);
        else if ( vector != null )
            vector.remove(key);
        else if ( string != null )
        {
            String s = string.getStringValue();
            // Drops everything up to and including the first newline (line mode) or space (word
            // mode). For example, "alpha beta gamma" in word mode becomes "beta gamma". If no
            // separator is found, the whole string is written back unchanged.
            int ix = s.indexOf(isLine ? '\n' : ' ');
            if ( ix >= 0 )
            {
                s = s.substring(ix + 1);
            }
            string.setValue(s);
        }
        return pc+1;
    }

}
