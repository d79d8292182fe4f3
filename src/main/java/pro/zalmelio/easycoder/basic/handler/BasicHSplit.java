/*
 * Executes a BASIC split statement. It cuts a string into pieces at a separator and stores them,
 * one per element, into a numeric variable or a buffer, failing with an array overflow if there
 * are more pieces than elements.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Split array verb handler for the BASIC programming language
 * 
 */
public class BasicHSplit extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECVSpec value1;
    private ECHVariableHandler handler;
    private ECVSpec value2;

    public BasicHSplit(int pc, ECVSpec value1, ECVSpec value2, ECHVariableHandler handler)
    {
        super(pc);
        this.value1 = value1;
        this.handler = handler;
        this.value2 = value2;
    }

    public int execute() throws ECRException
    {
        if ( value1 != null )
        {
            String s = value1.getStringValue();
            // String.split treats the separator as a regular expression and drops trailing empty
            // pieces. For example, "1,2,3," split on "," gives 3 pieces, while a separator of "."
            // would match every character.
            String[] a = s.split(value2.getStringValue());
            int size = handler.getElementCount();
            // The size check runs before anything is written, so an overflow leaves every element
            // unchanged.
            if ( a.length > size )
                throw new ECRException(ECRException.arrayOverflow(handler.getName()));
            for ( int i = 0; i < a.length; ++i )
            {
                if ( handler instanceof BasicHVariable )
                {
                    try {
                        // A piece that is not a whole number is skipped, leaving that element's
                        // old value. For example, "4,x,6" sets elements 0 and 2 only. Handlers of
                        // any other type receive nothing.
                        handler.setData(i, Long.parseLong(a[i]));
                    } catch (NumberFormatException e) {
                    }
                }
                else if ( handler instanceof BasicHBuffer )
                {
                    handler.setData(i, a[i]);
                }
            }
        }
        return pc+1;
    }

}
