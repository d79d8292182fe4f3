package pro.zalmelio.easycoder.basic.keyword;

import java.util.Vector;

import pro.zalmelio.easycoder.basic.handler.BasicHGoto;
import pro.zalmelio.easycoder.basic.handler.BasicHSwitch;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'switch' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>switch <i>value</i><br>
 * case <i>value</i> [to <i>value</i>] [or <i>value</i> [to <i>value</i>]]... <i>statement</i><br>
 * ...<br>
 * [default <i>statement</i>]<br>
 * end switch</code>
 * <p>
 * The switch array is laid out as BasicHSwitch describes. Each statement is followed by a jump
 * past the end of the switch.
 */
public class BasicKSwitch extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		Vector<Object> sw = new Vector<Object>();
		Vector<Integer> exits = new Vector<Integer>();
		sw.addElement(getNextValue());
		// Placeholder for the switch itself, set once the end is known.
		int here = getPC();
		addCommand(new ECHNoop(0));
		for (;;) {
			getNextToken();
			if (tokenIs("case")) {
				sw.addElement(Boolean.TRUE);
				boolean another;
				do {
					sw.addElement(getNextValue());
					getNextToken();
					boolean isRange = tokenIs("to");
					sw.addElement(isRange);
					if (isRange) {
						sw.addElement(getNextValue());
						getNextToken();
					}
					another = tokenIs("or");
					sw.addElement(another);
				} while (another);
				// The token after the case values starts the statement.
				unGetToken();
			} else if (tokenIs("default")) {
				sw.addElement(Boolean.FALSE);
			} else {
				break;
			}
			sw.addElement(getPC());
			doKeyword();
			exits.addElement(getPC());
			addCommand(new ECHNoop(0));
		}
		if (!tokenIs("end") || !getNextToken().equals("switch"))
			dontUnderstandToken();
		int next = getPC();
		for (int exit : exits)
			setCommandAt(new BasicHGoto(programLine, next), exit);
		setCommandAt(new BasicHSwitch(programLine, sw, next), here);
		return new ECHFlag();
	}

}
