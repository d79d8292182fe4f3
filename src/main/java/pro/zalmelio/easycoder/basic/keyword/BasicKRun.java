package pro.zalmelio.easycoder.basic.keyword;

import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.easycoder.basic.handler.BasicHGoto;
import pro.zalmelio.easycoder.basic.handler.BasicHRun;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'run' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>run <i>shortcode</i> [with <i>variable</i>...] [as <i>module</i>] [then <i>statement</i>]</code><br>
 * <p>
 * Starts the script of the page with the shortcode as a child of this program, sharing the
 * variables given with the child's variables of the same names. The module is bound to the
 * child, and the then statement runs here when the child is ready or finished.
 */
public class BasicKRun extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECVSpec shortcode = getNextValue();
		List<ECHHandler> exports = null;
		ECHModule module = null;
		int then = 0;
		getNextToken();
		if (tokenIs("with")) {
			exports = new ArrayList<ECHHandler>();
			getNextToken();
			while (isSymbol() && getHandler() instanceof ECHVariableHandler) {
				exports.add(getHandler());
				getNextToken();
			}
		}
		if (tokenIs("as")) {
			getNextToken();
			if (!isSymbol() || !(getHandler() instanceof ECHModule)) {
				warning(this, ECMessages.inappropriateType(getToken()));
				return null;
			}
			module = (ECHModule) getHandler();
			getNextToken();
		}
		if (tokenIs("then")) {
			// The run goes after the then statement, which a goto skips in normal flow.
			int skip = getPC();
			addCommand(new ECHNoop(0));
			then = getPC();
			doKeyword();
			addCommand(new ECHStop());
			setCommandAt(new BasicHGoto(programLine, getPC()), skip);
		} else {
			unGetToken();
		}
		return new BasicHRun(programLine, shortcode, exports, module, then);
	}

}
