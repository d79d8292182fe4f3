/*
 * Turns the tokens of a condition into a condition object. It first looks at the opening word, and
 * then at the kind of handler the first symbol names. The forms are tried in a fixed order: admin,
 * file or directory existence, module or file state, hashtable or vector tests, and then general
 * value comparisons. A local sense flag starts true and is cleared by 'not' or 'does not'. Some
 * forms pass the flag on, while others choose a different condition class from it.
 */
package pro.zalmelio.easycoder.basic;

import pro.zalmelio.easycoder.basic.condition.BasicCAdmin;
import pro.zalmelio.easycoder.basic.condition.BasicCContains;
import pro.zalmelio.easycoder.basic.condition.BasicCEndOfFile;
import pro.zalmelio.easycoder.basic.condition.BasicCEndsWith;
import pro.zalmelio.easycoder.basic.condition.BasicCEqual;
import pro.zalmelio.easycoder.basic.condition.BasicCFile;
import pro.zalmelio.easycoder.basic.condition.BasicCFileExists;
import pro.zalmelio.easycoder.basic.condition.BasicCFileOpen;
import pro.zalmelio.easycoder.basic.condition.BasicCGreater;
import pro.zalmelio.easycoder.basic.condition.BasicCHasData;
import pro.zalmelio.easycoder.basic.condition.BasicCLess;
import pro.zalmelio.easycoder.basic.condition.BasicCModuleRunning;
import pro.zalmelio.easycoder.basic.condition.BasicCNegative;
import pro.zalmelio.easycoder.basic.condition.BasicCNotEqual;
import pro.zalmelio.easycoder.basic.condition.BasicCNotGreater;
import pro.zalmelio.easycoder.basic.condition.BasicCNotLess;
import pro.zalmelio.easycoder.basic.condition.BasicCNumeric;
import pro.zalmelio.easycoder.basic.condition.BasicCOddEven;
import pro.zalmelio.easycoder.basic.condition.BasicCPositive;
import pro.zalmelio.easycoder.basic.condition.BasicCStartsWith;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.basic.handler.BasicHHashtable;
import pro.zalmelio.easycoder.basic.handler.BasicHVector;
import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECGetCondition;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Get a condition. The forms:
 * <UL>
 * <LI>[not] admin
 * <LI>file|directory &lt;value&gt; exists | does not exist
 * <LI>module &lt;value&gt; is [not] running
 * <LI>&lt;file&gt; is [not] open | closed | at end
 * <LI>&lt;module&gt; is [not] running
 * <LI>&lt;hashtable&gt; has data
 * <LI>&lt;hashtable|vector|value&gt; contains | does not contain &lt;value&gt;
 * <LI>&lt;value&gt; is [not] [equal to] &lt;value&gt;, &lt;value&gt; equals &lt;value&gt;
 * <LI>&lt;value&gt; is [not] greater|more|bigger|less|smaller than &lt;value&gt;
 * <LI>&lt;value&gt; is [not] numeric | positive | negative | a directory
 * <LI>&lt;value holder&gt; is [not] odd | even
 * <LI>&lt;value&gt; starts|ends with, does not start|end with &lt;value&gt;
 * </UL>
 * Anything else gives null, for the other packages.
 */
public class BasicCGetCondition extends ECGetCondition {

	@Override
	public ECCondition getCondition(ECCompiler compiler) throws ECException {
		this.compiler = compiler;
		boolean sense = true;
		getNextToken();
		// A leading 'not' is allowed only before 'admin'; any other word after it gives null.
		if (tokenIs("not")) {
			getNextToken();
			return tokenIs("admin") ? new BasicCAdmin(false) : null;
		}
		if (tokenIs("admin")) {
			return new BasicCAdmin(true);
		}
		if (tokenIs("file") || tokenIs("directory")) {
			boolean file = tokenIs("file");
			ECVSpec name = getNextValue();
			getNextToken();
			if (tokenIs("does")) {
				sense = false;
				// After 'does', the skip leaves the cursor on the verb, so "does not exist" ends
				// here with sense false and the token 'exist'.
				skip("not");
			}
			if (!tokenIs("exists") && !tokenIs("exist")) {
				return null;
			}
			// Files and directories use different classes: a file gets BasicCFileExists, a
			// directory gets BasicCFile with FILE_EXISTS.
			return file ? new BasicCFileExists(name, sense) : new BasicCFile(name, BasicCFile.FILE_EXISTS, sense);
		}
		ECVSpec module = tokenIs("module") ? getNextValue() : null;
		// In the module form the handler stays null, so the test below treats it like a module
		// handler and requires 'running'.
		ECHHandler handler = module == null && isSymbol() ? getHandler() : null;
		if (module != null || handler instanceof BasicHFile || handler instanceof ECHModule) {
			getNextToken();
			if (!tokenIs("is")) {
				return null;
			}
			getNextToken();
			if (tokenIs("not")) {
				sense = false;
				getNextToken();
			}
			// Anything that is not a file at this point is a module, named either by value or by a
			// module variable.
			if (!(handler instanceof BasicHFile)) {
				if (!tokenIs("running")) {
					return null;
				}
				return module != null ? new BasicCModuleRunning(getProgram(), module, sense)
						: new BasicCModuleRunning((ECHModule) handler, sense);
			}
			BasicHFile file = (BasicHFile) handler;
			if (tokenIs("open") || tokenIs("closed")) {
				// The sense and the word are folded into one flag. "is open" gives true == true,
				// which is true; "is not closed" gives false == false, which is true; "is closed"
				// gives true == false, which is false.
				return new BasicCFileOpen(file, sense == tokenIs("open"));
			}
			// The word before 'end' is not checked, so any single word there, 'at' included, is
			// skipped.
			getNextToken();
			return tokenIs("end") ? new BasicCEndOfFile(file, sense) : null;
		}
		if (handler instanceof BasicHHashtable || handler instanceof BasicHVector) {
			getNextToken();
			if (tokenIs("has")) {
				getNextToken();
				// Only hashtables accept 'has data'; a vector followed by 'has' gives null.
				return tokenIs("data") && handler instanceof BasicHHashtable ? new BasicCHasData((BasicHHashtable) handler) : null;
			}
			if (tokenIs("does")) {
				sense = false;
				skip("not");
			}
			if (!tokenIs("contains") && !tokenIs("contain")) {
				return null;
			}
			ECVSpec value = getNextValue();
			return handler instanceof BasicHHashtable ? new BasicCContains((BasicHHashtable) handler, value, sense)
					: new BasicCContains((BasicHVector) handler, value, sense);
		}
		// Other handler kinds fall through to here; handler still holds them, and the odd/even
		// test below uses it.
		ECVSpec value = getValue();
		getNextToken();
		// 'equals' and 'contains' take no 'not'; their negatives come through 'does not'.
		if (tokenIs("equals")) {
			return new BasicCEqual(value, getNextValue());
		}
		if (tokenIs("contains")) {
			return new BasicCContains(value, getNextValue(), true);
		}
		if (tokenIs("starts") || tokenIs("ends")) {
			return startsOrEnds(value, false);
		}
		if (tokenIs("does")) {
			getNextToken();
			if (!tokenIs("not")) {
				return null;
			}
			getNextToken();
			// After 'does not', any word other than 'contain' goes to startsOrEnds with invert
			// set, which gives null unless it is start or end.
			return tokenIs("contain") ? new BasicCContains(value, getNextValue(), false) : startsOrEnds(value, true);
		}
		if (!tokenIs("is")) {
			return null;
		}
		getNextToken();
		if (tokenIs("not")) {
			sense = false;
			getNextToken();
		}
		if (tokenIs("greater") || tokenIs("more") || tokenIs("bigger")) {
			skip("than");
			// The negative form is a separate class rather than a sense flag; the right operand is
			// read after 'than'.
			return sense ? new BasicCGreater(value, getValue()) : new BasicCNotGreater(value, getValue());
		}
		if (tokenIs("less") || tokenIs("smaller")) {
			skip("than");
			return sense ? new BasicCLess(value, getValue()) : new BasicCNotLess(value, getValue());
		}
		if (tokenIs("numeric")) {
			return new BasicCNumeric(value, sense);
		}
		if (tokenIs("positive") || tokenIs("negative")) {
			// "is positive" and "is not negative" both give BasicCPositive, since true == true and
			// false == false. "is negative" and "is not positive" both give BasicCNegative.
			return sense == tokenIs("positive") ? new BasicCPositive(value) : new BasicCNegative(value);
		}
		if (tokenIs("odd") || tokenIs("even")) {
			// Needs the value to come from a value holder symbol; a literal gives null. The flag
			// is true for even, so "is not odd" gives false == false, which is true, meaning even.
			return handler instanceof ECHValueHolder ? new BasicCOddEven((ECHValueHolder) handler, sense == tokenIs("even")) : null;
		}
		if (tokenIs("a")) {
			getNextToken();
			return tokenIs("directory") ? new BasicCFile(value, BasicCFile.FILE_IS_DIRECTORY, sense) : null;
		}
		// 'equal to' is optional, so "is 5" and "is equal to 5" build the same condition.
		if (tokenIs("equal")) {
			skip("to");
		}
		ECVSpec value2;
		// A failed read means the words are not a comparison, so null is returned rather than
		// letting the exception reach the caller.
		try {
			value2 = getValue();
		} catch (ECException e) {
			return null;
		}
		return sense ? new BasicCEqual(value, value2) : new BasicCNotEqual(value, value2);
	}

	/**
	 * The cursor is on "starts", "ends", "start" or "end".
	 */
	private ECCondition startsOrEnds(ECVSpec value, boolean invert) throws ECException {
		// Accepts the third-person words that follow a value and the bare words that follow 'does
		// not'; invert carries that 'not'.
		boolean starts = tokenIs("starts") || tokenIs("start");
		if (!starts && !tokenIs("ends") && !tokenIs("end")) {
			return null;
		}
		skip("with");
		return starts ? new BasicCStartsWith(value, getValue(), invert) : new BasicCEndsWith(value, getValue(), invert);
	}
}
