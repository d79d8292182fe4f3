package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHAfter;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Handle the 'after' keyword
 * 
 */

public class BasicKAfter extends ECKHandler {

	/**
	 * set the intervalTimer command
	 * 
	 */
	@Override
	public ECHHandler handleKeyword() throws ECException {
		// Get the interval
		getNextToken();
		ECVSpec count = getValue();

		// Get the scale
		int scale;
		getNextToken();
		// Scale multiplies the count: ticks are 10, seconds 1000, minutes 60000, so 'after 2
		// minutes' gives 120000.
		if (getToken().equals("tick") || getToken().equals("ticks")) {
			scale = 10;
		} else if (getToken().equals("second") || getToken().equals("seconds")) {
			scale = 1000;
		} else if (getToken().equals("minute") || getToken().equals("minutes")) {
			scale = 60000;
		} else {
			// With no unit word, seconds are assumed and the token is given back.
			scale = 1000;
			unGetToken();
		}
		// Reserve a slot now; the timer command is put there once the body's start and end are
		// known.
		int here = getPC();
		// Add a spacer
		addCommand(new ECHNoop(0));
		int where = getPC();
		// Compile the timer task, adding a stop at the end
		doKeyword();
		addCommand(new ECHStop());
		int next = getPC();
		
		ECHHandler timer = new BasicHAfter(programLine, count, scale, where, next);
		setCommandAt(timer, here);
		return new ECHFlag();
	}

}
