/*
 * Compiles 'clear <variable>' and 'clear all <variable>'. The plain form accepts a value holder or
 * one of four container types, each routed to its matching BasicHClear constructor; the 'all' form
 * accepts only value holders and builds a clear-all command. Symbols of any other type produce a
 * warning and a null result.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.BasicCMessages;
import pro.zalmelio.easycoder.basic.handler.BasicHClear;
import pro.zalmelio.easycoder.basic.handler.BasicHClearAll;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonlist;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonmap;

/**
 * Handle the 'clear' keyword
 */

public class BasicKClear extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHHandler clear = null;
		getNextToken();
		// 'all' selects the whole-variable form; otherwise the token just read is itself the
		// variable, so no further token is fetched.
		if (tokenIs("all")) {
			// Get the variable to be cleared
			getNextToken();
			ECHValueHolder variable;
			if (isSymbol()) {
				ECHHandler symbol = getHandler();
				if (symbol instanceof ECHValueHolder) {
					variable = (ECHValueHolder) symbol;
					clear = new BasicHClearAll(programLine, variable);
				} else {
					warning(this, BasicCMessages.valueHolderExpected(getToken()));
				}
			}
		} else {
			ECHHandler symbol;
			if (isSymbol()) {
				symbol = getHandler();
				// Value holders are tested first, so a container type that is also a value holder
				// takes this branch and never reaches the container branches below.
				if (symbol instanceof ECHValueHolder) {
					clear = new BasicHClear(programLine, (ECHValueHolder) symbol);
				} else if (symbol instanceof ZalmelioHJsonmap) {
					clear = new BasicHClear(programLine, (ZalmelioHJsonmap) symbol);		
				} else if (symbol instanceof ZalmelioHJsonlist) {
					clear = new BasicHClear(programLine, (ZalmelioHJsonlist) symbol);		
				} else if (symbol instanceof BasicHHashtable) {
					clear = new BasicHClear(programLine, (BasicHHashtable) symbol);		
				} else if (symbol instanceof BasicHVector) {
					clear = new BasicHClear(programLine, (BasicHVector) symbol);		
				} else {
					warning(this, BasicCMessages.valueHolderExpected(getToken()));
				}
			}
		}
		return clear;
	}

}
