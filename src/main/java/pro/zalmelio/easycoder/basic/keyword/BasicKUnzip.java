/*
 * Parses "unzip <archive> to <destination>" into a BasicHUnzip holding both values unevaluated.
 * The archive value is read first, then the literal "to" is required before the destination value.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHUnzip;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicKUnzip extends ECKHandler
{

    @Override
    public ECHHandler handleKeyword() throws ECException
    {
        ECVSpec zipfile = getNextValue();
        skip("to");
        return new BasicHUnzip(programLine, zipfile, getValue());
    }
}
