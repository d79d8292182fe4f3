/*
 * Executes a BASIC set echo statement by passing the on-screen flag to setPrompt on the background
 * registered as basic. The cast throws ClassCastException if that background is not a
 * BasicRBackground.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.basic.runtime.BasicRBackground;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Set echo verb handler for the BASIC programming language
 * 
 */
public class BasicHSetEcho extends ECHHandler
{
    private static final long serialVersionUID = 1L;
    private boolean onScreen = false;

    public BasicHSetEcho(int pc, boolean onScreen)
    {
        super(pc);
        this.onScreen = onScreen;
    }

    public int execute() throws ECRException
    {
        ((BasicRBackground)getBackground("basic")).setPrompt(onScreen);
        return pc+1;
    }

}
