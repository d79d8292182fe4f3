package pro.zalmelio.easycoder.basic.handler;

import java.util.Vector;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Switch handler for the BASIC programming language
 * 
 */
public class BasicHSwitch extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    /**
     * The structure of sw must match the layout in the constructor comment exactly. Execute reads
     * it strictly in sequence by index.
     */
    private Vector sw;
    private int next;

    /**
     * Constructor
     * 
     * @param pc
     * @param sw The 'Switch' array, being:
     *          The value to switch on
     *          Then for each entry:
     *              Boolean, true for a case, false for the default
     *              For a case, one or more values as follows:
     *                  The value of the case expression
     *                  Boolean signalling that this is a case range
     *                  The value of the end of the case range, if a range
     *                  Boolean signalling that there is another case value, false terminates the list
     *              The program counter of the case or default
     * @param next The program counter of the first statement to be executed after the 'end switch'
     */
    public BasicHSwitch(int pc, Vector sw, int next)
    {
        super(pc);
        this.sw = sw;
        this.next = next;
    }

    public int execute() throws ECRException
    {
        int newpc = 0;
        boolean another;
        int ix = 0;
        long value = ((ECVSpec)sw.elementAt(ix++)).getNumericValue();
        // Entries are tried in source order, and the first match wins.
        while ( ix < sw.size() )
        {
            // A true flag here marks a case. A false flag marks the default.
            another = (Boolean)sw.elementAt(ix++);
            if ( another )
            {
                boolean match = false;
                // All values of one case are read before the match is acted on, so the index lands
                // on that case's program counter.
                do
                {
                    long from = ((ECVSpec)sw.elementAt(ix++)).getNumericValue();
                    boolean isRange = (Boolean)sw.elementAt(ix++);
                    if ( isRange )
                    {
                        long to = ((ECVSpec)sw.elementAt(ix++)).getNumericValue();
                        // A range matches either way round. A range of 10 to 5 matches 7, and
                        // equal ends match only that value.
                        if ( to > from )
                        {
                            if ( value >= from && value <= to )
                                match = true;
                        }
                        else
                        {
                            if ( value >= to && value <= from )
                                match = true;
                        }
                    }
                    else if ( value == from )
                        match = true;
                    another = (Boolean)sw.elementAt(ix++);
                } while ( another );
                
                // This is read even when the case fails, so ix moves on to the next entry.
                newpc = (Integer)sw.elementAt(ix++);
                if ( match )
                    return newpc;
            }
            else
            {
                // The default is taken as soon as it is reached, so cases listed after it are
                // never tested.
                newpc = (Integer)sw.elementAt(ix++);
                return newpc;
            }
        }

        // No cases matched and no default, so continue after the switch
        return next;
    }
}
