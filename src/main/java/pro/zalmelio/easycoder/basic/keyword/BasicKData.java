package pro.zalmelio.easycoder.basic.keyword;

import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.easycoder.basic.handler.BasicHData;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * The 'data' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>data <i>name</i> is <i>constant</i>...</code><br>
 * <p>
 * This creates an array of integer data, and stores the constants in the array.
 * <p>
 * Example:
 * <p>
 * <code>
 * data months is 31 28 31 30 31 30 31 31 30 31 30 31<br>
 * </code>
 *
 */
public class BasicKData extends ECKHandler {

	public BasicKData() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		String symbol = getToken();
		List<Long> list = new ArrayList<>();
		// After skip the current token is the one after 'is'. Stepping back lets the loop's
		// getNextToken land on the first constant.
		skip("is");
		unGetToken();
		for (;;) {
			getNextToken();
			if (isConstant()) {
				list.add(evaluate(getToken()));
			} else {
				break;
			}
		}
		// The first non-constant token belongs to the next statement.
		unGetToken();
		/* Create a handler to throw information across to the runtime */
		BasicHData d = new BasicHData();
		// The array size is fixed by the count of constants, e.g. 12 for the months example.
		d.init(programLine, symbol, getPC(), list.size());
		putSymbol(symbol, d);
		/* Construct the data array */
		try {
			// Every index is in 0..size-1, so no ECRException is expected here.
			int i;
			for (i = 0; i < list.size(); ++i) {
				d.setValue(i, list.get(i));
			}
		} catch (ECRException e) {
			/* Shouldn't get an exception */
		}
		return d;
	}
}
