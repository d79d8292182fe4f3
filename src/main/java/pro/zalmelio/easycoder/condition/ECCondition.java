package pro.zalmelio.easycoder.condition;

import java.io.Serializable;

import pro.zalmelio.easycoder.compiler.ECObject;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * The ECCondition class implements a runtime condition, and provides the code that evaluates the entire condition at runtime.
 * 
 */
public abstract class ECCondition extends ECObject implements Serializable

{
	private static final long serialVersionUID = 1L;

	/**
	 * Evaluates the whole condition at runtime and returns true when it holds.
	 */
	public abstract boolean test() throws ECRException;
}
