/*
 * Parses a condition by reading the next token. When that token is a symbol whose handler is an
 * AndroidHWidget, it steps through the words is, a and directory in turn. Every path, matched or
 * not, returns null.
 */
package pro.zalmelio.easycoder.android;

import pro.zalmelio.easycoder.android.handler.AndroidHWidget;
import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetCondition;
import pro.zalmelio.easycoder.condition.ECCondition;

public class AndroidCGetCondition extends ECGetCondition {
	
	@Override
	public ECCondition getCondition(ECCompiler c) throws ECException {
		compiler = c;
		
		getNextToken();
		
		if (isSymbol()) {
			if (getHandler() instanceof AndroidHWidget) {
				getNextToken();
				if (tokenIs("is")) {
					getNextToken();
					if (tokenIs("a")) {
						getNextToken();
						if (tokenIs("directory")) {
							
						}
					}
				}
			}	
		}
		return null;
	}

}
