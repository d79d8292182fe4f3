package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHConstant;

/**
 * Numeric constant handler for the BASIC programming language ('constant' and 'enum')
 */
public class BasicHNumber extends ECHConstant {

	private static final long serialVersionUID = 1L;

	public BasicHNumber(int pc, String name, Long value) {
		super(pc, name, value, true);
	}

}
