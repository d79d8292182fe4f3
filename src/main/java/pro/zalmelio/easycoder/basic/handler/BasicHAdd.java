package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Add verb handler for the BASIC programming language
 * <p>
 * Target is variable plus value, or the value is appended to a vector.
 */
public class BasicHAdd extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec value;
	private BasicHVector vector;
	private ECHValueHolder variable;
	private ECHValueHolder target;

	public BasicHAdd(int pc, ECVSpec value, BasicHVector vector) {
		super(pc);
		this.value = value;
		this.vector = vector;
	}

	public BasicHAdd(int pc, ECVSpec value, ECHValueHolder variable, ECHValueHolder target) {
		super(pc);
		this.value = value;
		this.variable = variable;
		this.target = target;
	}

	@Override
	public int execute() throws ECRException {
		if (vector != null)
			vector.add(value);
		else
			target.setValue(variable.getNumericValue() + value.getNumericValue());
		return pc + 1;
	}

}
