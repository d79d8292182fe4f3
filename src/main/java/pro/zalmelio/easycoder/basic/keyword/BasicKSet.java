package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHSet;
import pro.zalmelio.easycoder.basic.handler.BasicHSetEcho;
import pro.zalmelio.easycoder.basic.handler.BasicHSetEventName;
import pro.zalmelio.easycoder.basic.handler.BasicHSetModule;
import pro.zalmelio.easycoder.basic.handler.BasicHSetReady;
import pro.zalmelio.easycoder.basic.handler.BasicHVariable;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHEventSource;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'set' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>set <i>variable</i></code> (to 1)<br>
 * <code>set the elements of <i>variable</i> to <i>value</i></code><br>
 * <code>set echo on|off</code><br>
 * <code>set the event name of <i>source</i> to <i>value</i></code><br>
 * <code>set <i>module</i> to parent|<i>value</i></code><br>
 * <code>set ready</code><br>
 * <p>
 * Any other form gives null without a warning, so the set forms of the other packages get their
 * turn.
 */
public class BasicKSet extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("ready")) {
			return new BasicHSetReady(programLine);
		} else if (tokenIs("echo")) {
			getNextToken();
			if (tokenIs("on") || tokenIs("off"))
				return new BasicHSetEcho(programLine, tokenIs("on"));
		} else if (tokenIs("the")) {
			getNextToken();
			if (tokenIs("elements")) {
				skip("of");
				if (isSymbol() && getHandler() instanceof ECHVariableHandler) {
					ECHVariableHandler variable = (ECHVariableHandler) getHandler();
					skip("to");
					return new BasicHSet(programLine, variable, getValue());
				}
			} else if (tokenIs("event")) {
				getNextToken();
				if (tokenIs("name")) {
					skip("of");
					if (isSymbol() && getHandler() instanceof ECHEventSource) {
						ECHEventSource source = (ECHEventSource) getHandler();
						skip("to");
						return new BasicHSetEventName(programLine, source, getValue());
					}
				}
			}
		} else if (isSymbol()) {
			ECHHandler symbol = getHandler();
			if (symbol instanceof BasicHVariable) {
				return new BasicHSet(programLine, (BasicHVariable) symbol);
			} else if (symbol instanceof ECHModule) {
				skip("to");
				// With "parent" the value stays null, which binds the module to the parent.
				return new BasicHSetModule(programLine, (ECHModule) symbol, tokenIs("parent") ? null : getValue());
			}
		}
		return null;
	}

}
