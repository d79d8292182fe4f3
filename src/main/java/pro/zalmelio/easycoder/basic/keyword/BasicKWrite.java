/*
 * Parses "write [line] <value> to <target>" into a BasicHWrite. The optional "line" sets the
 * newline flag. The target is either a file variable symbol or the word "file" followed by a value
 * that is passed to the handler alongside the written value. A value that fails to parse, or an
 * unrecognised target, gives null.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.basic.handler.BasicHWrite;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicKWrite extends ECKHandler
{
    public BasicKWrite()
    {
    }

    @Override
    public ECHHandler handleKeyword() throws ECException
    {
        BasicHWrite bHandler = null;
        ECVSpec value;
        getNextToken();
        boolean newline = false;
        if (tokenIs("line"))
        {
            newline = true;
            getNextToken();
        }
        try
        {
            value = getValue();
        }
        catch (ECException e)
        {
            return bHandler;
        }
        skip("to");
        if (isSymbol())
        {
            // A symbol is accepted only if its handler is a BasicHFile; any other variable
            // produces a warning and null.
            if (getHandler() instanceof BasicHFile)
                bHandler = new BasicHWrite(programLine, (BasicHFile) getHandler(), value, newline);
            else
                warning(this, BasicCMessages.fileExpected(getToken()));
        }
        else if (tokenIs("file"))
        {
            bHandler = new BasicHWrite(programLine, value, getNextValue(), newline);
        }
        return bHandler;
    }
}
