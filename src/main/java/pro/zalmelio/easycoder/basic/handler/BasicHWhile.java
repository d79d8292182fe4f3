/*
 * Runtime test at the head of a 'while' loop: when the condition is false control jumps to the
 * stored exit address, otherwise it falls through into the loop body at pc + 1.
 */
package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Handle a 'while' keyword
 */

public class BasicHWhile extends ECHHandler {
 
	 private static final long serialVersionUID = 1L;
	 
 	private ECCondition condition;
 	/**
 	 * Address to jump to once the condition fails, supplied when the command is built.
 	 */
 	private int next;

 	/**
 	 * Constructor
 	 */
 	public BasicHWhile(int pc, ECCondition condition, int next) {
		super(pc);
		this.condition = condition;
		this.next = next;
 	}

	/**
	 * Execute the command
	 * 
	 * @throws ECRException
	 */
	@Override
	public int execute() throws ECRException {
		return condition.test() == false ? next : pc + 1;
	}

}
