package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHNumber;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHConstant;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'enum' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>enum <i>symbol</i>...</code><br>
 * <code>end</code><br>
 * <p>
 * It takes a series of symbols, and assigns each a number, starting from zero.
 * <p>
 * <em>Example</em>
 * <p>
 * 	<code>
 * 	enum cat dog cow fruitbat rhinoceros end
 * 	</code>
 */
public class BasicKEnum extends ECKHandler {

	public BasicKEnum() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		int value = 0;
		for (;;) {
			// Called before every token read, including the closing 'end'.
			inConstant();
			getNextToken();
			if (tokenIs("end")) {
				break;
			}
			// Numbering starts at 0, so in the example cat=0 and rhinoceros=4.
			ECHConstant handler = new BasicHNumber(programLine, getToken(), new Long(value++));
			addCommand(handler);
			putSymbol(getToken(), handler);
		}
		// The loop stops only on 'end'. The constants are already added, so a flag is returned.
		return new ECHFlag();
	}
}
