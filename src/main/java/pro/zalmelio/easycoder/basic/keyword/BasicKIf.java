package pro.zalmelio.easycoder.basic.keyword;

import java.util.Vector;

import pro.zalmelio.easycoder.basic.handler.BasicHGoto;
import pro.zalmelio.easycoder.basic.handler.BasicHIf;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * Compiles "if" with optional chained conditions joined by one conjunction, then an optional
 * "else" block.
 */
public class BasicKIf extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		String conjunction = "";

		// Process and decide on "ands" and "ors"
		Vector<Integer> targetArray = new Vector<Integer>();
		Vector<ECCondition> conditionArray = new Vector<ECCondition>();

		// Process the first (or the only) condition
		targetArray.addElement(getPC());
		// Placeholder, replaced at the end once the then and else addresses are known.
		addCommand(new ECHNoop(0));
		ECCondition condition = getCondition();
		conditionArray.addElement(condition);

		// Are there any other conditions?
		getNextToken();
		if (tokenIs("and") || tokenIs("or"))
			conjunction = getToken();
		// Only the first conjunction keeps the loop going, so a switch between "and" and "or" ends
		// the chain.
		while (tokenIs(conjunction)) {
			targetArray.addElement(getPC());
			addCommand(new ECHNoop(0));
			conditionArray.addElement(getCondition());
			getNextToken();
		}
		// The token that ended the chain belongs to the following statement.
		unGetToken();

		// At this point we have one or more conditions
		// joined either all by "and" or all by "or".
		int thenTarget = getPC();
		doKeyword();

		int elseTarget = getPC();
		getNextToken();
		if (tokenIs("else")) {
			// Register an unconditional jump at the end of the 'then'
			// block, skipping the else block
			int skipElse = getPC();
			addCommand(new ECHNoop(0));
			// The skip placeholder takes the old elseTarget slot, so the else block starts one
			// command later.
			elseTarget++;
			doKeyword();
			setCommandAt(new BasicHGoto(programLine, getPC()), skipElse);
		} else {
			unGetToken();
		}

		// With "and", true goes to the next condition (target + 1) and false to else. With "or",
		// true goes to then and false tries the next. For example, "and" with conditions at 10 and
		// 11 and then at 12 gives 10 → (11, else).
		for (int n = 0; n < targetArray.size(); n++) {
			int target = targetArray.elementAt(n);
			ECCondition condition1 = conditionArray.elementAt(n);
			if (n == targetArray.size() - 1) {
				// This is the last condition
				setCommandAt(new BasicHIf(programLine, condition1, thenTarget, elseTarget), target);
			} else {
				if (conjunction.equals("and")) {
					setCommandAt(new BasicHIf(programLine, condition1, target + 1, elseTarget), target);
				} else {
					setCommandAt(new BasicHIf(programLine, condition1, thenTarget, target + 1), target);
				}
			}
		}
		return new ECHFlag();
	}

}
