/*
 * Compiles show screen into a placeholder, a stop, and a BasicHAfter timer that is written back
 * over the placeholder.
 */
package pro.zalmelio.easycoder.android.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHAfter;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVConstant;

public class AndroidKShow extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler handler = null;
		getNextToken();
		if (tokenIs("screen")) {
			// Placeholder replaced below by a timer that jumps past the stop
			int here = getPC();
			addCommand(new ECHNoop(0));
			// With here at 20, next is 21, where the ECHStop sits, and where is 22, the first
			// address after it.
			int next = getPC();
			addCommand(new ECHStop());
			int where = getPC();
			handler = new BasicHAfter(programLine, new ECVConstant(1L), 1000,
					where, next);
			setCommandAt(handler, here);
			// The commands are already placed, so an ECHFlag is returned.
			handler = new ECHFlag();
		} else
			warning(this, "Did you mean \"show screen\"?");

		return handler;
	}

}
