/*
 * Executes a BASIC statement that sets the event name of an event source. The name value spec is
 * passed unevaluated to setEventName, and the program then moves to the next statement.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHEventSource;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Set Event Name verb handler for the BASIC programming language
 * 
 */
public class BasicHSetEventName extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECHEventSource source;
    private ECVSpec name;

    public BasicHSetEventName(int pc, ECHEventSource source, ECVSpec name)
    {
        super(pc);
        this.source = source;
        this.name = name;
    }

    public int execute() throws ECRException
    {
        source.setEventName(name);
        return pc+1;
    }

}
