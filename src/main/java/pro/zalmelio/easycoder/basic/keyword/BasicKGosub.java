package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHGosub;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The Gosub keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>gosub to <i>label</i></code><br>
 * <p>
 * <em>Remarks</em><br>
 * <p>
 * gosub is similar to <b>go to</b>, except that execution will return to the statement following the <b>gosub</b> if a <b>return</b> is encountered.
 */
public class BasicKGosub extends ECKHandler {

	public BasicKGosub() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler h = null;
		skip("to");
		// If the label has no handler, pc stays 0.
		checkProgramLabel();
		int pc = 0;
		if ((h = getHandler()) != null) {
			// A return resumes after this gosub.
			pc = h.getPC();
		}
		h = new BasicHGosub(programLine, pc);
		return h;
	}
}
