/*
 * Turns the token stream into value specs for the basic language. getValue reads one item through
 * getItem; when that item reports itself numeric, getValue looks one token ahead for an arithmetic
 * operator and reads a right operand. getItem dispatches on phrases that start with "the", on
 * keywords and literals, and finally on symbol handlers, and getOrdinal reads ordinal phrases
 * under a compiler mark so it can rewind. The numeric field is state shared by these methods:
 * branches set it to say whether the last item yields a number, and isNumeric and isString report
 * it. Parse failures either throw ECException or issue a warning and return null.
 */
package pro.zalmelio.easycoder.basic;

import java.util.Calendar;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHQueue;
import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.basic.value.BasicVAdded;
import pro.zalmelio.easycoder.basic.value.BasicVAscii;
import pro.zalmelio.easycoder.basic.value.BasicVBit;
import pro.zalmelio.easycoder.basic.value.BasicVCalendar;
import pro.zalmelio.easycoder.basic.value.BasicVCase;
import pro.zalmelio.easycoder.basic.value.BasicVChars;
import pro.zalmelio.easycoder.basic.value.BasicVClipboard;
import pro.zalmelio.easycoder.basic.value.BasicVContentOf;
import pro.zalmelio.easycoder.basic.value.BasicVDate;
import pro.zalmelio.easycoder.basic.value.BasicVDatime;
import pro.zalmelio.easycoder.basic.value.BasicVDay;
import pro.zalmelio.easycoder.basic.value.BasicVDirectory;
import pro.zalmelio.easycoder.basic.value.BasicVDivided;
import pro.zalmelio.easycoder.basic.value.BasicVElementsIn;
import pro.zalmelio.easycoder.basic.value.BasicVEncode;
import pro.zalmelio.easycoder.basic.value.BasicVFilePath;
import pro.zalmelio.easycoder.basic.value.BasicVFilesIn;
import pro.zalmelio.easycoder.basic.value.BasicVFreeMemory;
import pro.zalmelio.easycoder.basic.value.BasicVGreater;
import pro.zalmelio.easycoder.basic.value.BasicVHalf;
import pro.zalmelio.easycoder.basic.value.BasicVHex;
import pro.zalmelio.easycoder.basic.value.BasicVIndexOf;
import pro.zalmelio.easycoder.basic.value.BasicVLeft;
import pro.zalmelio.easycoder.basic.value.BasicVLengthOf;
import pro.zalmelio.easycoder.basic.value.BasicVLesser;
import pro.zalmelio.easycoder.basic.value.BasicVLine;
import pro.zalmelio.easycoder.basic.value.BasicVLinesIn;
import pro.zalmelio.easycoder.basic.value.BasicVLookup;
import pro.zalmelio.easycoder.basic.value.BasicVMessage;
import pro.zalmelio.easycoder.basic.value.BasicVMillisecond;
import pro.zalmelio.easycoder.basic.value.BasicVModifiedTime;
import pro.zalmelio.easycoder.basic.value.BasicVModuleName;
import pro.zalmelio.easycoder.basic.value.BasicVModulo;
import pro.zalmelio.easycoder.basic.value.BasicVMultiplied;
import pro.zalmelio.easycoder.basic.value.BasicVNetworkAddress;
import pro.zalmelio.easycoder.basic.value.BasicVNetworkName;
import pro.zalmelio.easycoder.basic.value.BasicVParent;
import pro.zalmelio.easycoder.basic.value.BasicVRandom;
import pro.zalmelio.easycoder.basic.value.BasicVRight;
import pro.zalmelio.easycoder.basic.value.BasicVSender;
import pro.zalmelio.easycoder.basic.value.BasicVSquare;
import pro.zalmelio.easycoder.basic.value.BasicVStringConstant;
import pro.zalmelio.easycoder.basic.value.BasicVSystemName;
import pro.zalmelio.easycoder.basic.value.BasicVSystemProperty;
import pro.zalmelio.easycoder.basic.value.BasicVTaken;
import pro.zalmelio.easycoder.basic.value.BasicVTimestamp;
import pro.zalmelio.easycoder.basic.value.BasicVTotalMemory;
import pro.zalmelio.easycoder.basic.value.BasicVUserHome;
import pro.zalmelio.easycoder.basic.value.BasicVValueHolder;
import pro.zalmelio.easycoder.basic.value.BasicVWord;
import pro.zalmelio.easycoder.basic.value.BasicVWordsIn;
import pro.zalmelio.easycoder.basic.value.BasicVXOR;
import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetValue;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHConstant;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.util.ECUEncoder;
import pro.zalmelio.easycoder.value.ECVConstant;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

/**
 * <p>Title: BasicCGetValue</p>
 * <p>Description: Get the next value from the input stream</p>
 */
 
public class BasicCGetValue extends ECGetValue {
	
	/* (non-Javadoc)
	 * @see ECGetValue#isNumeric()
	 */
	@Override
	public boolean isNumeric() {
		// Reports the flag last written by getItem or getOrdinal; branches that never assign it,
		// such as "true" or "the day", leave the value from an earlier parse in place.
		return numeric;
	}
	
	/* (non-Javadoc)
	 * @see ECGetValue#isString()
	 */
	@Override
	public boolean isString() {
		// Always the opposite of isNumeric, so every value counts as either a number or a string.
		return !numeric;
	}
	
	/**
	 * Get the next arithmetic value
	 * @return An expression representing the value
	 */
	@Override
	public ECVSpec getValue(ECCompiler compiler) throws ECException {
		// Stored before any token work because getOrdinal calls compiler.mark and compiler.rewind
		// directly on this field.
		this.compiler = compiler;
        // The item is parsed first, and operators are only looked for afterwards by reading one
        // more token.
        ECVSpec item = getItem();
        if (item == null) {
            item = null;
        }
        else {
            	// Operators are only tried when the item says it is numeric; a null or false
            	// result skips them, so after a string item the following token is never consumed.
            	Boolean isNumeric = item.isNumeric();
            	if (isNumeric != null && isNumeric) {
	                // Peek at the token after the item; each branch below either consumes it as an
	                // operator or puts it back.
	                getNextToken();
	                if (tokenIs("added")) {
	                    skip("to");
	                    // The item so far becomes the left operand and the value read after "to"
	                    // becomes the right, e.g. "x added to 5" builds BasicVAdded(x, 5).
	                    item = new BasicVAdded(item, getValue());
	                }
	                else if (tokenIs("taken")) {
	                    skip("from");
	                    // Same shape with "from": "10 taken from y" builds BasicVTaken(10, y),
	                    // keeping the item before the keyword as the first operand.
	                    item = new BasicVTaken(item, getValue());
	                }
	                else if (tokenIs("multiplied")) {
	                    skip("by");
	                    item = new BasicVMultiplied(item, getValue());
	                }
	                else if (tokenIs("divided")) {
	                    skip("by");
	                    item = new BasicVDivided(item, getValue());
	                }
	                else if (tokenIs("modulo")) {
	                    // Unlike the four operators above, modulo and xor have no joining word to
	                    // skip; getNextValue reads the operand straight after the keyword.
	                    item = new BasicVModulo(item, getNextValue());
	                }
	                else if (tokenIs("xor")) {
	                    item = new BasicVXOR(item, getNextValue());
	                }
	                else {
	                    // No operator followed, so the peeked token goes back for the caller and
	                    // the item is returned unchanged.
	                    unGetToken();
	                }
            	}
        }
        return item;
    }

    /**
     * Get a value
     * @return A value spec representing the value, or null if none was found
     */
    private ECVSpec getItem() throws ECException {
        // Phrases starting with "the" are handled in this block; a branch that neither returns nor
        // throws drops out to the warning at the end of the method.
        if (tokenIs("the")) {
            getNextToken();
            if (tokenIs("lastSeen")) {
                // The flag is set before the "of" and module checks, so it stays true even when
                // this branch returns null.
                numeric = true;
                getNextToken();
                if (tokenIs("of")) {
                	getNextToken();
                	// Only a symbol whose handler is a module yields a timestamp; any other token
                	// after "of" gives null with no warning.
                	if (isSymbol() && getHandler() instanceof ECHModule) {
                		return new BasicVTimestamp((ECHModule)getHandler());
                	}
                }
                return null;
            } else if (tokenIs("system")) {
				getNextToken();
                if (tokenIs("name")) {
	                numeric = false;
	                return new BasicVSystemName();
				} else {
	                return null;
                }
            } else if (tokenIs("module")) {
				getNextToken();
                if (tokenIs("name")) {
	                numeric = false;
	                return new BasicVModuleName(getProgram());
				} else {
	                return null;
                }
            } else if (tokenIs("directory")) {
                // No further token is read for "the directory", and numeric is left as it was.
                return new BasicVDirectory();
            } else if (tokenIs("user")) {
				getNextToken();
                if (tokenIs("home")) {
	                return new BasicVUserHome();
				} else {
	                return null;
                }
            } else if (tokenIs("elements")) {
                // "the elements in" and "the count of" below build the same BasicVElementsIn; the
                // symbol's handler is cast to a variable handler, so it has to be one.
                skip("in");
				if (!isSymbol()) {
					// A non-symbol here is a hard error, unlike most branches of this block, which
					// return null.
					throw new ECException(ECMessages.unhandledVariable(getToken()));
				} else {
	                numeric = true;
					return new BasicVElementsIn((ECHVariableHandler)getHandler());
				}
            } else if (tokenIs("count")) {
                skip("of");
				if (!isSymbol()) {
					throw new ECException(ECMessages.unhandledVariable(getToken()));
				} else {
	                numeric = true;
					return new BasicVElementsIn((ECHVariableHandler)getHandler());
				}
            } else if (tokenIs("index")) {
                // Three forms are accepted: "the index of V" on its own, "the index of S in V"
                // with S a string-holding symbol and V a vector, and "the index of <value> in V"
                // when the first word is not a symbol.
                skip("of");
				ECHVariableHandler vh;
				ECVSpec value;
				if (isSymbol()) {
					vh = (ECHVariableHandler)getHandler();
					getNextToken();
					if (!tokenIs("in")) {
						// No "in" follows, so that token is put back and the index of the variable
						// itself is taken.
						unGetToken();
		                return new BasicVIndexOf(vh);
					} else {
						getNextToken();
						if (isSymbol() && getHandler() instanceof BasicHVector && vh instanceof ECHStringHolder) {
		                return new BasicVIndexOf((BasicHVector)getHandler(), (ECHStringHolder)vh);
						} else {
							// Both the string-holder test on the first symbol and the vector test
							// on the second must pass; otherwise the parse ends with an exception
							// rather than a null.
							dontUnderstandToken();
							throw new ECException(ECMessages.unhandledVariable(getToken()));
						}
					}
				} else {
					// A non-symbol start is read as a general value, which must then be followed
					// by "in" and a vector symbol.
					value = getValue();
					getNextToken();
					if (!tokenIs("in")) {
						dontUnderstandToken();
						throw new ECException(ECMessages.unhandledVariable(getToken()));
					} else {
						getNextToken();
						if (isSymbol() && getHandler() instanceof BasicHVector) {
							return new BasicVIndexOf((BasicHVector)getHandler(), value);
						} else {
							dontUnderstandToken();
							throw new ECException(ECMessages.unhandledVariable(getToken()));
						}
					}
				}
            }
            else if (tokenIs("message")) {
                // message, sender and parent are string values built from the current program.
                numeric = false;
                return new BasicVMessage(getProgram());
            }
            else if (tokenIs("sender")) {
                numeric = false;
                return new BasicVSender(getProgram());
            }
            else if (tokenIs("parent")) {
                numeric = false;
                return new BasicVParent(getProgram());
            }
            else if (tokenIs("file")) {
                numeric = false;
                getNextToken();
                if (tokenIs("path")) {
                    return new BasicVFilePath(getProgram());
                } else {
                	// When "path" does not follow, control drops to the end-of-method warning and
                	// a null result; the same holds for the other dontUnderstandToken calls in
                	// this block.
                	dontUnderstandToken();
                }
            }
            else if (tokenIs("files")) {
                numeric = false;
                getNextToken();
                if (tokenIs("in")) {
                    // "the files in X" reads X with getNextValue, and the false argument is passed
                    // as is.
                    return new BasicVFilesIn(getNextValue(), false);
                } else {
                	dontUnderstandToken();
                }
            }
            else if (tokenIs("modify")) {
                getNextToken();
                if (tokenIs("time")) {
                    // numeric is only set once "time" is confirmed; "modify" followed by another
                    // word leaves it unchanged.
                    numeric = true;
					skip("of");
					// A file symbol is passed as its handler; anything else after "of" is parsed
					// as a general value.
					if (isSymbol() && getHandler() instanceof BasicHFile) {
	                    return new BasicVModifiedTime((BasicHFile)getHandler());
					} else {
	                    return new BasicVModifiedTime(getValue());
					}
                } else {
                	dontUnderstandToken();
                }
            }
            else if (tokenIs("network")) {
                numeric = false;
                getNextToken();
                if (tokenIs("name")) {
                    return new BasicVNetworkName(getProgram());
                }
                else if (tokenIs("address")) {
                    // Unlike the network name, the network address is built without the program.
                    return new BasicVNetworkAddress();
                } else {
                	dontUnderstandToken();
                }
            }
            else {
            // An ordinal that turns out not to be one falls through to the checks below
            if (tokenIs("first") || tokenIs("second") || tokenIs("third")
            || tokenIs("fourth") || tokenIs("fifth") || tokenIs("sixth")
            || tokenIs("seventh") || tokenIs("eighth") || tokenIs("ninth")
            || tokenIs("tenth") || tokenIs("last")) {
                // getOrdinal rewinds when no char, word or line follows. That is why "the
                // second" and "the last" can still reach the calendar and other checks below.
                ECVSpec ordinal = getOrdinal();
                // A non-null result is a complete char, word or line phrase; null means getOrdinal
                // rewound, and the checks below get their turn.
                if (ordinal != null) {
                	return ordinal;
                }
            }
            // From here the word after "the" selects a built-in; most take their argument after a
            // joining word that skip consumes.
            if (tokenIs("square")) {
                skip("of");
                return new BasicVSquare(getValue());
            }
            else if (tokenIs("value")) {
                skip("of");
                // "the value of X" adds no wrapper and returns whatever getValue gives for X.
                return getValue();
            }
            else if (tokenIs("length")) {
                skip("of");
                return new BasicVLengthOf(getValue());
            }
            else if (tokenIs("words")) {
                skip("in");
                return new BasicVWordsIn(getValue());
            }
            else if (tokenIs("lines")) {
                skip("in");
                return new BasicVLinesIn(getValue());
            }
            else if (tokenIs("millisecond")) {
                // Yields a BasicVMillisecond, the same type that the bare keyword "time" produces
                // further down.
                return new BasicVMillisecond();
            }
            else if (tokenIs("free")) {
                // "free" and "total" must be followed by "memory"; otherwise the fallback warning
                // applies.
                getNextToken();
                if (tokenIs("memory")) {
                    return new BasicVFreeMemory();
                } else {
                	dontUnderstandToken();
                }
            }
            else if (tokenIs("total")) {
                getNextToken();
                if (tokenIs("memory")) {
                    return new BasicVTotalMemory();
                } else {
                	dontUnderstandToken();
                }
            }
            else if (tokenIs("lesser") || tokenIs("smaller")) {
                // "lesser" and "smaller" are synonyms, as are "greater" and "bigger"; both
                // operands are read around an "and", e.g. "the greater of a and b" builds
                // BasicVGreater(a, b).
                skip("of");
                ECVSpec first = getValue();
                skip("and");
                ECVSpec second = getValue();
                return new BasicVLesser(first, second);
            }
            else if (tokenIs("greater") || tokenIs("bigger")) {
                skip("of");
                ECVSpec first = getValue();
                skip("and");
                ECVSpec second = getValue();
                return new BasicVGreater(first, second);
            }
            else if (tokenIs("day")) {
                return new BasicVDay();
            }
            else if (tokenIs("year")) {
                // Each calendar field takes three forms: "at X" passes false, "of X" passes true,
                // and no clause passes only the field. For "the year at t" the tokens "year", "at"
                // and t are consumed and BasicVCalendar(t, Calendar.YEAR, false) is built.
                numeric = true;
                getNextToken();
                if (tokenIs("at")) {
                    return new BasicVCalendar(getNextValue(), Calendar.YEAR, false);
                }
                if (tokenIs("of")) {
                    return new BasicVCalendar(getNextValue(), Calendar.YEAR, true);
                }
                // The token after "year" was neither "at" nor "of", so it goes back and the
                // field-only form is used.
                unGetToken();
                return new BasicVCalendar(Calendar.YEAR);
            }
            else if (tokenIs("month")) {
                // Same three forms as year, for Calendar.MONTH.
                numeric = true;
                getNextToken();
                if (tokenIs("at")) {
                    return new BasicVCalendar(getNextValue(), Calendar.MONTH, false);
                }
                if (tokenIs("of")) {
                    return new BasicVCalendar(getNextValue(), Calendar.MONTH, true);
                }
                unGetToken();
                return new BasicVCalendar(Calendar.MONTH);
            }
            else if (tokenIs("date")) {
                // Same three forms again, for Calendar.DATE.
                numeric = true;
                getNextToken();
                if (tokenIs("at")) {
                    return new BasicVCalendar(getNextValue(), Calendar.DATE, false);
                }
                if (tokenIs("of")) {
                    return new BasicVCalendar(getNextValue(), Calendar.DATE, true);
                }
                unGetToken();
                return new BasicVCalendar(Calendar.DATE);
            }
            else if (tokenIs("hour")) {
                // Same three forms, for Calendar.HOUR_OF_DAY, the 24-hour field.
                numeric = true;
                getNextToken();
                if (tokenIs("at")) {
                    return new BasicVCalendar(getNextValue(), Calendar.HOUR_OF_DAY, false);
                }
                if (tokenIs("of")) {
                    return new BasicVCalendar(getNextValue(), Calendar.HOUR_OF_DAY, true);
                }
                unGetToken();
                return new BasicVCalendar(Calendar.HOUR_OF_DAY);
            }
            else if (tokenIs("minute")) {
                // Same three forms, for Calendar.MINUTE.
                numeric = true;
                getNextToken();
                if (tokenIs("at")) {
                    return new BasicVCalendar(getNextValue(), Calendar.MINUTE, false);
                }
                if (tokenIs("of")) {
                    return new BasicVCalendar(getNextValue(), Calendar.MINUTE, true);
                }
                unGetToken();
                return new BasicVCalendar(Calendar.MINUTE);
            }
            else if (tokenIs("second")) {
                // Same three forms, for Calendar.SECOND.
                numeric = true;
                getNextToken();
                if (tokenIs("at")) {
                    return new BasicVCalendar(getNextValue(), Calendar.SECOND, false);
                }
                if (tokenIs("of")) {
                    return new BasicVCalendar(getNextValue(), Calendar.SECOND, true);
                }
				unGetToken();
                return new BasicVCalendar(Calendar.SECOND);
            }
            else if (tokenIs("content")) {
			getNextToken();
			// Only "the content of B" with B a buffer symbol is accepted; any other token falls to
			// the unGetToken below and a null result with no warning.
			if (tokenIs("of")) {
				getNextToken();
				BasicHBuffer buffer;
				ECVSpec separator;
				if (isSymbol() && getHandler() instanceof BasicHBuffer) {
					buffer = (BasicHBuffer)getHandler();
					// The separator defaults to a newline and can be replaced by "separator X";
					// "separator newline" keeps the default.
					separator = new ECVStringConstant("\n");
					getNextToken();
					if (tokenIs("separator")) {
						getNextToken();
						if (tokenIs("newline")) {
						// Nothing to do - this has already been accounted for
						}
						else {
							separator = getValue();
						}
					}
					else {
						// No "separator" clause followed, so the peeked token is put back.
						unGetToken();
					}
					numeric = false;
					return new BasicVContentOf(buffer, separator);
				}
			}
			unGetToken();
                return null;
            }
            else if (tokenIs("clipboard")) {
                return new BasicVClipboard();
            }
            }
        }
        else if (tokenIs("true")) {
            // "true" and "false" become the numeric constants 1 and 0, and the numeric flag is not
            // changed.
            return new ECVConstant(1L);
        }
        else if (tokenIs("false")) {
            return new ECVConstant(0L);
        }
        else if (tokenIs("empty")) {
            // Fixed string constants follow; each of them sets numeric to false.
            numeric = false;
            return new ECVStringConstant("");
        }
        else if (tokenIs("tab")) {
            numeric = false;
            return new ECVStringConstant("\t");
        }
        else if (tokenIs("quote")) {
            numeric = false;
            return new ECVStringConstant("\"");
        }
        else if (tokenIs("return")) {
            numeric = false;
            return new ECVStringConstant("\r");
        }
        else if (tokenIs("newline")) {
            numeric = false;
            return new ECVStringConstant("\n");
        }
        else if (tokenIs("random")) {
            getNextToken();
            // random steps past the keyword and reads its operand with getValue; numeric is not
            // set here.
            return new BasicVRandom(getValue());
        }
        else if (tokenIs("ascii")) {
            getNextToken();
            ECVSpec v = getValue();
            // Numericness is flipped, so a numeric argument gives a string and a string gives a
            // number. A value of unknown kind (isNumeric null) counts as a string.
            numeric = ! Boolean.TRUE.equals(v.isNumeric());
            return new BasicVAscii(v);
        }
        else if (tokenIs("hex")) {
            getNextToken();
            ECVSpec v = getValue();
            // hex flips numericness in the same way as ascii.
            numeric = ! Boolean.TRUE.equals(v.isNumeric());
            return new BasicVHex(v);
        }
        else if (tokenIs("next")) {
            getNextToken();
			// Only a hashtable or vector symbol after "next" gives a value; anything else returns
			// null without a warning.
			if (!isSymbol()) {
				return null;
			}
            else if (getHandler() instanceof BasicHHashtable) {
                return new BasicVValueHolder((BasicHHashtable)getHandler());
            }
			else if (getHandler() instanceof BasicHVector) {
				return new BasicVValueHolder((BasicHVector)getHandler());
			}
			return null;
        }
        else if (tokenIs("system")) {
            getNextToken();
            if (tokenIs("property")) {
                    numeric = false;
                    // The property name is read by getNextValue straight after "property".
                    return new BasicVSystemProperty(getNextValue());
            }
        }
        else if (tokenIs("lookup")) {
                // lookup passes the program and the value after the keyword; numeric is not set.
                return new BasicVLookup(getProgram(), getNextValue());
        }
        else if (getToken().charAt(0) == '"' || getToken().charAt(0) == '\'') {
            numeric = false;
            getString();
            return new ECVStringConstant(getToken());
        }
        else if (tokenIs("character") || tokenIs("char")) {
            numeric = false;
            getNextToken();
            ECVSpec start;
			try {
				// If the start value fails to parse, the exception is absorbed and null is
				// returned, so the caller gets no value rather than an error.
				start = getValue();
			} catch (ECException e) {
				return null;
			}
            ECVSpec end;
            // The end defaults to 0 when no "to" follows, and "to end" gives -1. For example "char
            // 2 to end of s" builds BasicVChars(s, 2, -1), while "char 2 of s" builds
            // BasicVChars(s, 2, 0).
            getNextToken();
            if (tokenIs("to")) {
                getNextToken();
                if (tokenIs("end")) {
                    end = new ECVConstant(-1L);
                }
                else {
                    end = getValue();
                }
            }
            else {
                end = new ECVConstant(0L);
                unGetToken();
            }
            skip("of");
            // The subject after "of" is read with getValue(false), unlike the start and end
            // values.
            return new BasicVChars(getValue(false), start, end);
        }
        else if (tokenIs("word")) {
            numeric = false;
            getNextToken();
            ECVSpec index;
			try {
				// word, line, left and right share one pattern: an index whose parse failure
				// returns null, then "of", then the subject via getValue(false), e.g. "left 3 of
				// s" builds BasicVLeft(s, 3).
				index = getValue();
			} catch (ECException e) {
				return null;
			}
            skip("of");
            return new BasicVWord(getValue(false), index);
        }
        else if (tokenIs("line")) {
            numeric = false;
            getNextToken();
            ECVSpec index;
			try {
				index = getValue();
			} catch (ECException e) {
				return null;
			}
            skip("of");
            return new BasicVLine(getValue(false), index);
        }
        else if (tokenIs("left")) {
            numeric = false;
            getNextToken();
            ECVSpec index;
			try {
				index = getValue();
			} catch (ECException e) {
				return null;
			}
            skip("of");
            return new BasicVLeft(getValue(false), index);
        }
        else if (tokenIs("right")) {
            numeric = false;
            getNextToken();
            ECVSpec index;
			try {
				index = getValue();
			} catch (ECException e) {
				return null;
			}
            skip("of");
            return new BasicVRight(getValue(false), index);
        }
        else if (tokenIs("half")) {
            // half takes its operand directly after the keyword, with no "of".
            return new BasicVHalf(getNextValue());
        }
        else if (tokenIs("bit")) {
            // "bit N of X" builds BasicVBit(N, X), with N read before "of" and X after it.
            ECVSpec bit = getNextValue();
            skip("of");
            return new BasicVBit(bit, getValue());
        }
        else if (tokenIs("time")) {
            // The bare word "time" gives a BasicVMillisecond, the same as "the millisecond".
            return new BasicVMillisecond();
        }
        else if (tokenIs("date")) {
            // Without "the", date takes a value instead of naming a calendar field.
            ECVSpec value = getNextValue();
            // The same flip applies here.
            numeric = ! Boolean.TRUE.equals(value.isNumeric());
            return new BasicVDate(value);
        }
        else if (tokenIs("datime")) {
            ECVSpec value = getNextValue();
            // A following "format X" selects the two-argument form and makes the result a string;
            // without it the peeked token is put back and numericness flips as it does for date.
            getNextToken();
            if (tokenIs("format")) {
                numeric = false;
                return new BasicVDatime(value, getNextValue());
            }
            unGetToken();
            numeric = ! Boolean.TRUE.equals(value.isNumeric());
            return new BasicVDatime(value);
        }
        else if (tokenIs("lowercase")) {
            numeric = false;
            return new BasicVCase(getNextValue(), false);
        }
        else if (tokenIs("uppercase")) {
            numeric = false;
            return new BasicVCase(getNextValue(), true);
        }
        else if (tokenIs("encode")) {
            numeric = false;
            String method = null;
            getNextToken();
            // An optional method name may sit between the keyword and the value; if ECUEncoder
            // rejects the token it goes back and the method stays null.
            if (ECUEncoder.isValidMethod(getToken())) {
                method = getToken();
            }
            else {
                unGetToken();
            }
            // The last argument is true for encode and false for decode; apart from that the two
            // branches match.
            return new BasicVEncode(getNextValue(), method, true);
        }
        else if (tokenIs("decode")) {
            numeric = false;
            String method = null;
            getNextToken();
            if (ECUEncoder.isValidMethod(getToken())) {
                method = getToken();
            }
            else {
                unGetToken();
            }
            return new BasicVEncode(getNextValue(), method, false);
        }
		
        else if (isFloatingPointConstant()) {
			// A floating-point token is kept as a string constant holding its text, and numeric is
			// not updated.
			return new ECVStringConstant(getToken());
		}
        else if (isConstant()) {
			// An integer constant is turned into a number by evaluate while compiling.
			return new ECVConstant(evaluate(getToken()));
		}		
        else {
            // Any other token is looked up as a symbol; an unknown name gives null here and ends
            // at the fallback warning.
            ECHHandler handler = findSymbol();
            if (handler != null) {
				if (handler instanceof ECHConstant) {
					ECHConstant c = (ECHConstant)handler;
					// A constant sets numeric from its own type. A string constant returns at
					// once, while a numeric one goes on to the checks below and gives a value only
					// if its handler is also a variable handler or a queue.
					numeric = c.isNumeric();
					if (!numeric) {
						return new BasicVStringConstant(c);
					}
				}
                if (handler instanceof ECHVariableHandler) {
                    ECHVariableHandler vh = (ECHVariableHandler)handler;
                    // A variable handler that reports no value returns null with no warning.
                    if (!vh.hasValue()) {
                        return null;
                    }
                    return new BasicVValueHolder(vh);
                }
                else if (handler instanceof BasicHQueue) {
                    return new BasicVValueHolder((BasicHQueue)handler);
                }
                else {
					// Any other handler gets a not-arithmetic warning and then the general warning
					// below as well.
					warning(this, BasicCMessages.notArithmetic(getToken()));
                }
            }
        }
        // Also reached by keywords that matched but built nothing, such as "system" without
        // "property" or "the" before a word not listed above.
        warning(this, "I can't get a value from " + getToken());
        return null;
    }

    /**
     * Get an ordinal value such as "the third word of ..."
     * @return A value spec representing the ordinal, or null if it is not one
     */
    private ECVSpec getOrdinal() throws ECException {
        // Unget whatever it was that might or might not have been an ordinal
        unGetToken();
        // Establish a restore point
        int rewindPosition = compiler.mark();
        // Get whatever was after the 'the'
        getNextToken();
        // The mark is taken after the ordinal word has been put back, so a rewind returns to just
        // before it and getItem can examine the phrase again.
        ECVSpec item;
        // The index is zero-based: first is 0, tenth is 9 and last is -1, so "the third word of s"
        // builds BasicVWord(s, 2).
        int index = 0;
        // Values could be an ordinal, "last", or something else
        numeric = false;
        // first leaves the index at its starting 0, and each later ordinal adds one.
        if (tokenIs("first")) {} 
        else if (tokenIs("second")) {index = 1;} 
        else if (tokenIs("third")) {index = 2;} 
        else if (tokenIs("fourth")) {index = 3;} 
        else if (tokenIs("fifth")) {index = 4;} 
        else if (tokenIs("sixth")) {index = 5;} 
        else if (tokenIs("seventh")) {index = 6;} 
        else if (tokenIs("eighth")) {index = 7;} 
        else if (tokenIs("ninth")) {index = 8;} 
        else if (tokenIs("tenth")) {index = 9;} 
        else if (tokenIs("last")) {index = -1;}
		// Only char/character, word and line may follow an ordinal. Anything else rewinds
		// to the mark taken before the ordinal word, so those tokens are not consumed.
		getNextToken();
		if (tokenIs("char") || tokenIs("character")) {
			skip("of");
			// A char ordinal gives a one-position span: the start is the ordinal index and the end
			// is 0, matching "char N" without "to" in getItem.
			item = new BasicVChars(getValue(), new ECVConstant(index), new ECVConstant(0L));
		} 
		else if (tokenIs("word")) {
			// word and line use the ordinal as their index argument, with the subject read by
			// getValue after "of".
			skip("of");
			//  Get a word from a variable
			item = new BasicVWord(getValue(), new ECVConstant(index));
		} 
		else if (tokenIs("line")) {
			skip("of");
			//  Get a line from a variable
			item = new BasicVLine(getValue(), new ECVConstant(index));
		} 
		else {
			//  Not a valid char/word/line/ordinal
			compiler.rewind(rewindPosition);
			// After the rewind, null tells getItem to go on with its other keyword checks.
			item = null;
		}
		return item;
	}
}
