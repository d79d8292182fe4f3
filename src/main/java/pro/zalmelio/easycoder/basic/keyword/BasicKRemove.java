/*
 * Parses the three forms of remove and returns a BasicHRemove for each. The tokens choose the
 * form. A target of the wrong kind gives a warning and a null handler.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHRemove;
import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * The 'remove' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>remove word|line from <i>string</i></code><br>
 * <code>remove <i>hashtable</i></code> (the entry last given by next)<br>
 * <code>remove <i>key</i> from <i>hashtable</i>|<i>vector</i></code><br>
 */
public class BasicKRemove extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("word") || tokenIs("line")) {
			// This is read before skip, because skip moves past the current token.
			boolean isLine = tokenIs("line");
			skip("from");
			if (isSymbol() && getHandler() instanceof ECHStringHolder) {
				return new BasicHRemove(programLine, (ECHStringHolder) getHandler(), isLine);
			}
			warning(this, BasicCMessages.stringHolderExpected(getToken()));
			return null;
		}
		// This test comes before getValue, so a hashtable named straight after remove is itself
		// the target, not a key.
		if (isSymbol() && getHandler() instanceof BasicHHashtable) {
			return new BasicHRemove(programLine, (BasicHHashtable) getHandler());
		}
		ECVSpec key = getValue();
		skip("from");
		// The key is parsed first. The symbol after from then chooses between table and vector,
		// and anything else falls through to the warning.
		if (isSymbol()) {
			if (getHandler() instanceof BasicHHashtable) {
				return new BasicHRemove(programLine, (BasicHHashtable) getHandler(), key);
			} else if (getHandler() instanceof BasicHVector) {
				return new BasicHRemove(programLine, (BasicHVector) getHandler(), key);
			}
		}
		warning(this, BasicCMessages.tableExpected(getToken()));
		return null;
	}

}
