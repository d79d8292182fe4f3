/*
 * Parses the trace statement into a BasicHTrace handler. The word after the keyword selects a
 * mode: "on" or "off" become a fixed mode string, while one or more consecutive symbols become a
 * list of variable handlers to trace. Any other word yields null.
 */
package pro.zalmelio.easycoder.basic.keyword;

import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.easycoder.basic.handler.BasicHTrace;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKTrace extends ECKHandler
{

    public BasicKTrace()
    {
    }

    @Override
    public ECHHandler handleKeyword() throws ECException
    {
        BasicHTrace bHandler = null;
        getNextToken();
        if (tokenIs("on"))
        {
            bHandler = new BasicHTrace(programLine, "on");
        }
        else if (tokenIs("off"))
        {
            bHandler = new BasicHTrace(programLine, "off");
        }
        else if (isSymbol())
        {
            // Collects the first symbol, then keeps reading tokens while each is a symbol; the
            // first non-symbol is pushed back by unGetToken so the next statement starts with it.
            List<ECHVariableHandler> tokens = new ArrayList<ECHVariableHandler>();
            tokens.add((ECHVariableHandler) getHandler());
            do
            {
                getNextToken();
                if (isSymbol())
                    tokens.add((ECHVariableHandler) getHandler());
                else
                    break;
            } while (true);
            unGetToken();
            bHandler = new BasicHTrace(programLine, tokens);
        }
        return bHandler;
    }
}
