/*
 * Parses a trim statement whose operand must be a variable that holds a string, producing a
 * BasicHTrim bound to that variable. A non-string symbol gives a warning and null; a token that is
 * not a symbol gives null with no warning.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHTrim;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKTrim extends ECKHandler
{

    public BasicKTrim()
    {
    }

    @Override
    public ECHHandler handleKeyword() throws ECException
    {
        BasicHTrim bHandler = null;
        getNextToken();
        if (isSymbol())
        {
            ECHHandler handler = getHandler();
            // getHandler resolves the current symbol to its declared handler, and only
            // ECHStringHolder instances are accepted.
            if (handler instanceof ECHStringHolder)
                bHandler = new BasicHTrim(programLine, (ECHStringHolder) handler);
            else
                warning(this, BasicCMessages.stringHolderExpected(getToken()));
        }
        return bHandler;
    }
}
