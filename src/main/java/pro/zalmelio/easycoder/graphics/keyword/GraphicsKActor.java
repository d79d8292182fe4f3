/*
 * Base for graphics actor keywords. Its special-actions hook does nothing, so subclasses only
 * supply runtime handlers.
 */
package pro.zalmelio.easycoder.graphics.keyword;

import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

abstract public class GraphicsKActor extends ECKVariableHandler {
	/* (non-Javadoc)
	 * @see pro.zalmelio.easycoder.keyword.ECKVariableHandler#doSpecialActions()
	 */
	@Override
	protected void doSpecialActions() { 
	}
}
