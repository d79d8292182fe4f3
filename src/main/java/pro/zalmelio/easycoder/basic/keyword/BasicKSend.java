package pro.zalmelio.easycoder.basic.keyword;

import java.util.Arrays;

import pro.zalmelio.easycoder.basic.handler.BasicHDispatcher;
import pro.zalmelio.easycoder.basic.handler.BasicHSend;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'send' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>send <i>message</i> [to parent]</code><br>
 * <code>send <i>message</i> to <i>module</i>|<i>dispatcher</i></code><br>
 * <code>send <i>message</i> to module <i>name</i></code><br>
 * <code>send <i>message</i> to <i>package</i></code><br>
 * <p>
 * 'send ... [to] server ...' gives null, so the android package takes it.
 */
public class BasicKSend extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECVSpec message = getNextValue();
		getNextToken();
		boolean to = tokenIs("to");
		if (to)
			getNextToken();
		if (tokenIs("server"))
			return null;
		if (!to) {
			// The token read belongs to the next statement.
			unGetToken();
			return new BasicHSend(programLine, message);
		}
		if (tokenIs("parent"))
			return new BasicHSend(programLine, message);
		if (tokenIs("module"))
			return new BasicHSend(programLine, message, getNextValue());
		if (isSymbol()) {
			if (getHandler() instanceof ECHModule)
				return new BasicHSend(programLine, message, (ECHModule) getHandler());
			if (getHandler() instanceof BasicHDispatcher)
				return new BasicHSend(programLine, message, (BasicHDispatcher) getHandler());
		} else if (Arrays.asList(compiler.getPackages()).contains(getToken())) {
			return new BasicHSend(programLine, message, getToken());
		}
		warning(this, ECMessages.inappropriateType(getToken()));
		return null;
	}

}
