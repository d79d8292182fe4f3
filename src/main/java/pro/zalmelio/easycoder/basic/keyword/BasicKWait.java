/*
 * Parses a wait statement: an amount followed by an optional unit word, producing a BasicHWait
 * with the amount and a millisecond scale factor. Returns null if the amount can't be parsed.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHWait;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicKWait extends ECKHandler
{
    public BasicKWait()
    {
    }

    @Override
    public ECHHandler handleKeyword() throws ECException
    {
        // This default of 1000 applies when no unit word follows, so a bare amount is scaled like
        // seconds.
        int scale = 1000;
        BasicHWait bHandler = null;
        getNextToken();
        ECVSpec value;
        try
        {
            value = getValue();
        }
        catch (ECException e)
        {
            return bHandler;
        }
        // Each singular or plural unit maps to a multiplier: millisecond 1, tick 10, second 1000,
        // minute 60000; for example, "wait 3 ticks" stores value 3 with scale 10.
        getNextToken();
        if (getToken().equals("millisecond") || getToken().equals("milliseconds"))
        {
            scale = 1;
        }
        else if (getToken().equals("tick") || getToken().equals("ticks"))
        {
            scale = 10;
        }
        else if (getToken().equals("second") || getToken().equals("seconds"))
        {
            scale = 1000;
        }
        else if (getToken().equals("minute") || getToken().equals("minutes"))
        {
            scale = 60000;
        }
        else
        {
            // No unit matched, so the token is returned for the next statement to parse.
            unGetToken();
        }
        bHandler = new BasicHWait(programLine, value, scale);
        return bHandler;
    }
}
