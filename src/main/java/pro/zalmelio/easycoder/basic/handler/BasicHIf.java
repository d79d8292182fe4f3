package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * If verb handler for the BASIC programming language
 * <p>
 * Goes to thenTarget when the condition is true, else to elseTarget.
 */
public class BasicHIf extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECCondition condition;
	private int thenTarget;
	private int elseTarget;

	public BasicHIf(int pc, ECCondition condition, int thenTarget, int elseTarget) {
		super(pc);
		this.condition = condition;
		this.thenTarget = thenTarget;
		this.elseTarget = elseTarget;
	}

	@Override
	public int execute() throws ECRException {
		return condition.test() ? thenTarget : elseTarget;
	}

}
