package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHGoto;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'go' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>go to <i>label</i></code><br>
 * <code>go to parameter <i>number</i></code><br>
 * <code>go to property "<i>name</i>"</code><br>
 * <p>
 * Causes execution to continue immediately at the instruction following the label.
 * <p>
 * 
 * <p>
 * <em>Examples</em><br>
 * <p>
 * <code>
 * go to bottom<br>
 * ...<br>
 * @bottom<br>
 * ...<br>
 * </code><br>
 * <p>
 */
public class BasicKGo extends ECKHandler {

	public BasicKGo() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		BasicHGoto jump;
		skip("to");
		// A parameter target is passed as a value, a property target as the name of the preference
		// that holds the PC. A plain label is resolved to a PC now.
		if (tokenIs("parameter") || tokenIs("property")) {
			jump = new BasicHGoto(programLine, tokenIs("property"), getNextValue());
		} else {
			checkProgramLabel();
			// The label's PC is fixed at compile time.
			int pc = getLabelValue();
			jump = new BasicHGoto(programLine, pc);
		}
		return jump;
	}
}
