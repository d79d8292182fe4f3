/*
 * Compiler keyword for get that dispatches on the first token: a beacon, step or pin symbol, or
 * one of the words avatar, picture, image, trackers, all or pictures. Each path reads more tokens
 * and builds a ZalmelioHGet whose constructor overload records the source: a file path value, a
 * file or buffer variable, a jsonmap, a map or a plain value. Some paths return as soon as they
 * match; the rest reach the shared return, where handler stays null on a mismatch, in some paths
 * with a warning.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHGet;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonmap;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHPin;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

public class ZalmelioKGet extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ZalmelioHGet handler = null;
		getNextToken();
		if (isSymbol()) {
			// The beacon form takes no further tokens.
			if (getHandler() instanceof ZalmelioHBeacon) {
				handler = new ZalmelioHGet(programLine, (ZalmelioHBeacon)getHandler());
			} else if (getHandler() instanceof ZalmelioHStep) {
				ZalmelioHStep steps = (ZalmelioHStep)getHandler();
				getNextToken();
				// Without "from" the step form returns null and gives no warning.
				if (tokenIs("from")) {
					getNextToken();
					// "from file" is followed by a value read with getNextValue; any other symbol
					// must be a file or buffer variable, and a non-symbol is taken as a plain
					// value.
					if (tokenIs("file")) {
						handler = new ZalmelioHGet(programLine, steps, getNextValue());
					} else if (isSymbol()) {
						if (getHandler() instanceof BasicHFile) {
							handler = new ZalmelioHGet(programLine, steps, (BasicHFile)getHandler());
						} else if (getHandler() instanceof BasicHBuffer) {
							handler = new ZalmelioHGet(programLine, steps, (BasicHBuffer)getHandler());
						}
						else {
							warning(this, ECMessages.inappropriateType(getToken()));
						}
					} else {
						handler = new ZalmelioHGet(programLine, steps, getValue());
					}
				}
			} else if (getHandler() instanceof ZalmelioHPin) {
				ZalmelioHPin pin = (ZalmelioHPin)getHandler();
				getNextToken();
				if (tokenIs("from")) {
					getNextToken();
					if (tokenIs("array")) {
						getNextToken();
						if (isSymbol()) {
							if (getHandler() instanceof BasicHBuffer) {
								return new ZalmelioHGet(programLine, pin, (BasicHBuffer)getHandler());
							}
						}
					}
					handler = new ZalmelioHGet(programLine, pin, getValue());
				} else {
					warning(this, "Did you mean \"get {pin} from {nickname}\"?");
					warning(this, "Did you mean \"get {pin} from array {buffer}\"?");
				}
			}
		} else if (tokenIs("avatar")) {
			getNextToken();
			if (isSymbol()) {
				if (getHandler() instanceof ZalmelioHPin) {
					ZalmelioHPin pin = (ZalmelioHPin)getHandler();
					getNextToken();
					if (tokenIs("from")) {
						getNextToken();
						if (tokenIs("array")) {
							getNextToken();
							if (isSymbol()) {
								if (getHandler() instanceof BasicHBuffer) {
									return new ZalmelioHGet(programLine, pin, (BasicHBuffer)getHandler());
								}
							}
						}
						handler = new ZalmelioHGet(programLine, pin, getValue());
					} else {
						warning(this, "Did you mean \"get [avatar] {pin} from {nickname}\"?");
						warning(this, "Did you mean \"get [avatar] {pin} from array {buffer}\"?");
					}
				}
			}
		} else if (tokenIs("picture")) {
			getNextToken();
			if (isSymbol()) {
				if (getHandler() instanceof ZalmelioHPin) {
					ZalmelioHPin pin = (ZalmelioHPin)getHandler();
					getNextToken();
					if (tokenIs("from")) {
						getNextToken();
						if (isSymbol()) {
							if (getHandler() instanceof ZalmelioHJsonmap) {
								return new ZalmelioHGet(programLine, pin, (ZalmelioHJsonmap)getHandler());
							}
						} 
					} 
					warning(this, "Did you mean \"get picture {pin} from {jsonmap}\"?");
				}
			}
		} else if (tokenIs("image")) {
			getNextToken();
			if (tokenIs("as")) {
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof BasicHBuffer) {
						handler = new ZalmelioHGet(programLine, (BasicHBuffer)getHandler(), "image");
					}
				}
			}
		} else if (tokenIs("trackers")) {
			// After passing over "as", the current token must be a buffer symbol, which is tagged
			// "trackers".
			skip("as");
			if (isSymbol() && getHandler() instanceof BasicHBuffer) {
				handler = new ZalmelioHGet(programLine, (BasicHBuffer)getHandler(), "trackers");
			} else {
				warning(this, "Did you mean \"get trackers as {buffer}\"?");
			}
		} else if (tokenIs("all")) {
			getNextToken();
			if (isSymbol()) {
				if (getHandler() instanceof ZalmelioHPin) {
					ZalmelioHPin pin = (ZalmelioHPin)getHandler();
					getNextToken();
					if (tokenIs("from")) {
						getNextToken();
						if (isSymbol()) {
							if (getHandler() instanceof BasicHBuffer) {
								return new ZalmelioHGet(programLine, pin, (BasicHBuffer)getHandler());
							}
						}
					}
				}
			}
			warning(this, "Did you mean \"get all {pin} from {buffer}\"?");
		} else if(tokenIs("pictures")) {
			getNextToken();
			if (tokenIs("in")) {
				getNextToken();
				if (isSymbol()) {
					if (getHandler() instanceof AndroidHMap) {
						AndroidHMap map = (AndroidHMap)getHandler();
						getNextToken();
						if (tokenIs("as")) {
							getNextToken();
							if (isSymbol()) {
								if (getHandler() instanceof BasicHBuffer) {
									return new ZalmelioHGet(programLine, map, (BasicHBuffer)getHandler());
								} else if (getHandler() instanceof ZalmelioHJsonmap) {
									return new ZalmelioHGet(programLine, map, (ZalmelioHJsonmap)getHandler());
								}
							}
						}
					}
				}
			}
			warning(this, "Did you mean \"get pictures as {buffer}/{jsonmap}\"?");
		}
		// handler is null when no branch assigned it, for example when the first token is neither
		// a symbol nor one of the listed words, which gives no warning.
		return handler;
	}
}
