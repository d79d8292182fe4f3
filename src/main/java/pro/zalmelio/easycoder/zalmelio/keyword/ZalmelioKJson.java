/*
 * Compiles the "json" keyword, whose second word picks one of six forms: add, put, write, read,
 * check and get. Each form walks its tokens in a fixed order and tests the handler type of each
 * named variable with instanceof. It then passes what it gathered to a ZalmelioHJson constructor,
 * and the operation is told apart by which constructor overload is called. A form that does not
 * match falls through to the closing warning and returns null.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHVariable;
import pro.zalmelio.easycoder.basic.value.BasicVValueHolder;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJson;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonlist;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonmap;
import pro.zalmelio.easycoder.value.ECVSpec;

/****************************************************************************
 * JSON keyword handler. This keyword operates on JSON lists and maps.
 ****************************************************************************/
public class ZalmelioKJson extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		
		// Add a value to a list
		if (tokenIs("add")) {
			
			getNextToken();
			ECVSpec value = null;
			
			// A variable name is wrapped in a BasicVValueHolder that holds its handler, so the
			// variable itself is passed on; any other token is parsed as a value by getValue.
			if (isSymbol()) {
				value = new BasicVValueHolder((ECHVariableHandler)getHandler());
			} else {
				value = getValue();
			}
			getNextToken();
			if (tokenIs("to")) {
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof ZalmelioHJsonlist) {
						return new ZalmelioHJson(programLine,(ZalmelioHJsonlist) getHandler(), value );
					}
				}
			}
			
		// Put a value into a map
		} else if (tokenIs("put")) {
			
			getNextToken();
			ECVSpec value = null;
			
			if (isSymbol()) {
				value = new BasicVValueHolder((ECHVariableHandler)getHandler());
			} else {
				value = getValue();
			}
			getNextToken();
			if (tokenIs("into")) {
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof ZalmelioHJsonmap) {
						ZalmelioHJsonmap jsonmap = (ZalmelioHJsonmap) getHandler();
						getNextToken();
						if (tokenIs("as")) {
							// For "put {value} into {map} as {key}", the key is the value read
							// after "as", and it is passed along with the map and the value
							// gathered earlier.
							ECVSpec key = getNextValue();
							return new ZalmelioHJson(programLine,jsonmap, key, value);
						}
					}
				}
			}
			
		// Write a map as a name
		} else if (tokenIs("write")) {
			
			getNextToken();
			if (isSymbol()) {
				if (getHandler() instanceof ZalmelioHJsonmap) {
					ZalmelioHJsonmap jsonmap = (ZalmelioHJsonmap) getHandler();
					getNextToken();
					if (tokenIs("as")) {
						return new ZalmelioHJson(programLine,jsonmap, getNextValue());
					}
				}
			}
			
		// Read a map (all or one) from a name
		} else if (tokenIs("read")) {
			
			boolean all = false;
			
			getNextToken();
			// "all" is optional and must come straight after "read". It sets the flag handed to
			// the constructor, and "as" and "from" are accepted alike before the name.
			if (tokenIs("all")) {
				all = true;
				getNextToken();
			}
			if (isSymbol()) {
				if (getHandler() instanceof ZalmelioHJsonmap) {
					ZalmelioHJsonmap jsonmap = (ZalmelioHJsonmap) getHandler();
					getNextToken();
					if ((tokenIs("as") || tokenIs("from"))) {
						return new ZalmelioHJson(programLine,all,jsonmap, getNextValue());
					}
				}
			}
			
		// Check a value, with the result in a variable
		} else if (tokenIs("check")) {
			
			// Unlike the other forms, the value comes first, read by getNextValue; the result
			// target after "as" must be a BasicHVariable.
			ECVSpec value = getNextValue();
			
			getNextToken();
			if (tokenIs("as")) {
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof BasicHVariable) {
						return new ZalmelioHJson(programLine,value, (BasicHVariable) getHandler() );
					}
				}
			}

		// Get from a list/buffer or map
		} else if (tokenIs("get")) {
			
			getNextToken();
			if (isSymbol()) {
				
				// The first symbol's type picks the target. A buffer or a jsonlist is filled from
				// a map under a name, while a map takes "from" and a name directly.
				if (getHandler() instanceof BasicHBuffer) {
					BasicHBuffer buffer = (BasicHBuffer) getHandler();
					getNextToken();
					if (tokenIs("from")) {
						getNextToken();
						if (isSymbol()) {
							if (getHandler() instanceof ZalmelioHJsonmap) {
								ZalmelioHJsonmap jsonmap = (ZalmelioHJsonmap) getHandler();
								getNextToken();
								if (tokenIs("as")) {
									return new ZalmelioHJson(programLine,buffer,jsonmap, getNextValue());
								}
							}
						}
					}
				} else if (getHandler() instanceof ZalmelioHJsonlist) {
					ZalmelioHJsonlist jsonlist = (ZalmelioHJsonlist) getHandler();
					getNextToken();
					if (tokenIs("from")) {
						getNextToken();
						if (isSymbol()) {
							if (getHandler() instanceof ZalmelioHJsonmap) {
								ZalmelioHJsonmap jsonmap = (ZalmelioHJsonmap) getHandler();
								getNextToken();
								if (tokenIs("as")) {
									return new ZalmelioHJson(programLine,jsonlist,jsonmap, getNextValue());
								}
							}
						}
					}
				} else if (getHandler() instanceof ZalmelioHJsonmap) {
					ZalmelioHJsonmap jsonmap = (ZalmelioHJsonmap) getHandler();
					getNextToken();
					if (tokenIs("from")) {
						// The trailing true selects a constructor overload distinct from the write
						// form, which takes the same map and value without it.
						return new ZalmelioHJson(programLine,jsonmap, getNextValue(), true);
					}
				}
				// A symbol path that has not returned warns here and then also reaches the general
				// warning at the end.
				warning(this,"Did you mean \"get {jsonlist}/{buffer} "+
						"from {jsonmap} as {name}\"?");
			} else if (tokenIs("item")) {
				ECVSpec value = getNextValue();
				getNextToken();
				if (tokenIs("of")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof ZalmelioHJsonlist) {
							ZalmelioHJsonlist jsonlist = (ZalmelioHJsonlist) getHandler();
							getNextToken();
							if (tokenIs("as")) {
								getNextToken();
								if (isSymbol()) {
									if (getHandler() instanceof ZalmelioHJsonmap) {
										return new ZalmelioHJson(programLine,value,jsonlist,(ZalmelioHJsonmap) getHandler());
									} else if (getHandler() instanceof BasicHBuffer) {
										return new ZalmelioHJson(programLine,value,jsonlist,(BasicHBuffer) getHandler());								}
								}
							}
						}
					}
				}
				warning(this,"Did you mean \"get item {index} of {jsonlist} "+
						"as {jsonmap}/{buffer}\"?");
			}
		}
		// getToken is whatever token the failed match stopped on, not necessarily the second word.
		warning(this,"I don't understand "+getToken());
		return null;

	}

}
