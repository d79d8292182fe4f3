/*
 * Executes a BASIC set module statement, binding a module handler to a program.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Set module verb handler for the BASIC programming language
 * 
 */
public class BasicHSetModule extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private ECHModule module;
    private ECVSpec value;

    public BasicHSetModule(int pc, ECHModule module, ECVSpec value)
    {
        super(pc);
        this.module = module;
        this.value = value;
    }

    public int execute() throws ECRException
    {
        // Without a value, the module is bound to this program's parent. With a value, the value
        // spec itself goes to the module's other setModule overload.
        if ( value == null )
            module.setModule(getParent());
        else
            module.setModule(value);
        return pc+1;
    }

}
