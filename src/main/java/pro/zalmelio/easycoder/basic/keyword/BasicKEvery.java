package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHEvery;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'every' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>every <i>number</i> ticks|seconds|minutes <i>statement</i></code><br>
 * <p>
 * Repeatedly executes the following statement at the interval given. If no unit is given, seconds are used.
 */
public class BasicKEvery extends ECKHandler {

	public BasicKEvery() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		int mult;
		getNextToken();
		ECVSpec period = getValue();
		getNextToken();
		// The multiplier is per unit: a minute is 60 seconds and a tick is 1/100 second. For
		// example, 'every 5 ticks' gives 5 × 10 = 50.
		if (getToken().equals("tick") || getToken().equals("ticks")) {
			mult = 10;
		} else if (getToken().equals("second") || getToken().equals("seconds")) {
			mult = 1000;
		} else if (getToken().equals("minute") || getToken().equals("minutes")) {
			mult = 60000;
		} else {
			mult = 1000;
			// With no unit, seconds apply and the token starts the repeated statement.
			unGetToken();
		}
		/* Create a placeholder for the timer command */
		int end = getPC();
		// This slot is replaced with the timer command once the body's extent is known.
		addCommand(new ECHNoop(0));

		/* Generate the code that runs on each interval */
		int reentry = getPC();
		doKeyword();
		// The stop ends the interval body so it does not fall through.
		addCommand(new ECHStop());

		/* Point to the following program statement */
		int pc = getPC();

		// pc is the statement after the body, where normal execution continues.
		ECHHandler gEvery = new BasicHEvery(programLine, period, mult, reentry, pc);
		compiler.setCommandAt(gEvery, end);

		/* Return a placeholder */
		return new ECHFlag();
	}
}
