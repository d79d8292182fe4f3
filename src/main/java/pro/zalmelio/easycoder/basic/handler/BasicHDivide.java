package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Divide verb handler for the BASIC programming language
 * <p>
 * Result is dividend divided by divisor; integer division truncates, as in BasicVDivided.
 */
public class BasicHDivide extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec divisor;
	private ECHValueHolder dividend;
	private ECHValueHolder result;

	public BasicHDivide(int pc, ECVSpec divisor, ECHValueHolder dividend, ECHValueHolder result) {
		super(pc);
		this.divisor = divisor;
		this.dividend = dividend;
		this.result = result;
	}

	@Override
	public int execute() throws ECRException {
		result.setValue(dividend.getNumericValue() / divisor.getNumericValue());
		return pc + 1;
	}

}
