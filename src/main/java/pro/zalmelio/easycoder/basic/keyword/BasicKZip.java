/*
 * Parses "zip <files> to <destination>" into a BasicHZip holding both values unevaluated; the
 * files value is read first and the literal "to" must sit between them.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHZip;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicKZip extends ECKHandler
{

    @Override
    public ECHHandler handleKeyword() throws ECException
    {
        ECVSpec files = getNextValue();
        skip("to");
        return new BasicHZip(programLine, files, getValue());
    }
}
