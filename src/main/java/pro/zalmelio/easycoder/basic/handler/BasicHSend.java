/*
 * Executes a BASIC send statement, delivering a message to one of several receivers: the parent
 * program, a module, a program looked up by name, a dispatcher, or a background package. Each
 * constructor sets up one receiver, and execute tests them in a fixed order. Execution always
 * continues at the next statement.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Send verb handler for the BASIC programming language
 * 
 */
public class BasicHSend extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECVSpec message = null;
    private ECHModule module;
    private ECVSpec name;
    private String packageName;
    private boolean parent;
    private BasicHDispatcher dispatcher;

    /**
     * Only this constructor sets parent to true; every other constructor leaves it false. Because
     * the parent test comes first in execute, this form overrides any other receiver.
     */
    public BasicHSend(int pc, ECVSpec message)
    {
        super(pc);
        this.message = message;
        module = null;
        name = null;
        packageName = null;
        parent = true;
    }

    public BasicHSend(int pc, ECVSpec message, String packageName)
    {
        super(pc);
        this.message = message;
        this.packageName = packageName;
        name = null;
        module = null;
    }

    public BasicHSend(int pc, ECVSpec message, BasicHDispatcher dispatcher)
    {
        super(pc);
        this.message = message;
        this.dispatcher = dispatcher;
    }

    public BasicHSend(int pc, ECVSpec message, ECHModule module)
    {
        super(pc);
        this.message = message;
        this.module = module;
        name = null;
        packageName = null;
    }

    public BasicHSend(int pc, ECVSpec message, ECVSpec name)
    {
        super(pc);
        this.message = message;
        this.name = name;
        module = null;
        packageName = null;
    }

    public int execute() throws ECRException
    {
        // If a module or a named program resolves to null, the message is dropped without error.
        // The dispatcher receives the unevaluated message spec, while the other receivers get the
        // sending program and the message's string value.
        if ( parent )
        {
            getParent().onMessage(program, message.getStringValue());
        }
        else if ( module != null )
        {
            ECRProgram runtime = module.getModule();
            if ( runtime != null )
                runtime.onMessage(program, message.getStringValue());
        }
        else if ( name != null )
        {
            ECRProgram runtime = getModule(name.getStringValue());
            if ( runtime != null )
                runtime.onMessage(program, message.getStringValue());
        }
        else if ( dispatcher != null )
            dispatcher.send(message);
        else if ( packageName != null )
        {
            getBackground(packageName).onMessage(program, message.getStringValue());
        }
        return pc+1;
    }

}
