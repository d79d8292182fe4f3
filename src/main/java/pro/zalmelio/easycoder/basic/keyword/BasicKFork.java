package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHFork;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'fork' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>fork to <i>label</i></code><br>
 * <p>
 * Begins parallel execution at the label.
 * 
 * <p>
 * <em>Example</em><br>
 * <p>
 * <code>fork to showTime<br>
 *       ...<br>
 *       @showTime<br>
 *       ...</code><br>
 * <p>
 */
public class BasicKFork extends ECKHandler {

	public BasicKFork() {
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
			// The label's PC is where the parallel execution starts.
			pc = h.getPC();
		}
		h = new BasicHFork(programLine, pc);
		return h;
	}
}
