/*
 * Variable keyword for vectors; getRuntimeClass returns a new BasicHVector on every call, so no
 * instance is shared between calls.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class BasicKVector extends ECKVariableHandler
{
    public ECHVariableHandler getRuntimeClass()
    {
        return new BasicHVector();
    }
}
