/*
 * Variable keyword whose getRuntimeClass returns a new BasicHVariable instance on each call rather
 * than a shared one.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHVariable;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class BasicKVariable extends ECKVariableHandler
{

    public BasicKVariable()
    {
    }

    @Override
    public ECHVariableHandler getRuntimeClass()
    {
        return new BasicHVariable();
    }
}
