/*
 * Holds a program and a pc that ECHHandler.addQueue queues there.
 */
package pro.zalmelio.easycoder.handler;

import java.io.Serializable;

import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * A pc to queue later in a given program.
 */
public class ECHCallback implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient: after deserialization the program is null, and addQueue skips the callback.
	 */
	private transient ECRProgram program;
	private int pc;

	public ECHCallback(ECRProgram program, int pc) {
		this.program = program;
		this.pc = pc;
	}

	public ECRProgram getProgram() {
		return program;
	}

	public int getPC() {
		return pc;
	}
}
