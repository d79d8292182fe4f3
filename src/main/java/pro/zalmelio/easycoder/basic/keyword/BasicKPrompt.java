/*
 * Compiles "prompt {text}" into a BasicHEcho handler. The handler carries the value parsed right
 * after the keyword.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHEcho;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

// prompt {text}

public class BasicKPrompt extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		ECVSpec value = getValue();
		return new BasicHEcho(programLine,value);
	}

}
