/*
 * Compiles "put {value} into {target}" into a BasicHPut. The target's handler type selects the
 * constructor: hashtable (with a key), queue, or plain value holder.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHPut;
import pro.zalmelio.easycoder.basic.handler.BasicHQueue;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicKPut extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		BasicHPut put = null;
		ECVSpec value;
		try {
			// If the value cannot be parsed, the method returns null instead of propagating the
			// ECException.
			value = getNextValue();
		} catch (ECException e) {
			return put;
		}
		skip("into");
		// After "into", the current token is expected to be the target symbol.
		if (isSymbol()) {
			// The hashtable and queue checks come before the general ECHValueHolder check, so
			// those targets get their own constructors. A hashtable target also needs "as {key}".
			if (getHandler() instanceof BasicHHashtable) {
				skip("as");
				return new BasicHPut(programLine,value,(BasicHHashtable) getHandler(), getValue());
			}
			if (getHandler() instanceof BasicHQueue) {
				return new BasicHPut(programLine,value,(BasicHQueue) getHandler());
			}
			if (getHandler() instanceof ECHValueHolder) {
				return new BasicHPut(programLine,value,(ECHValueHolder) getHandler());
			}
			// After this warning, control falls through, so the variableExpected warning below is
			// also issued.
			warning(this,BasicCMessages.valueHolderExpected(getToken()));
		}
		warning(this,ECMessages.variableExpected(getToken()));
		return put;
	}

}
