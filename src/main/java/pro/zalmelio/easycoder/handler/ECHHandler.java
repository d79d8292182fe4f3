package pro.zalmelio.easycoder.handler;

import java.io.Serializable;

import pro.zalmelio.easycoder.runtime.ECRBackground;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * One compiled command, and the type of every symbol. pc is the command's index in the program.
 */
public abstract class ECHHandler implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int pc;
	protected ECRProgram program;
	protected String name;

	/**
	 * @param pc The provisional pc; the compiler fixes it with setPC when it places the command.
	 */
	public ECHHandler(int pc) {
		this.pc = pc;
	}

	/**
	 * Run the command.
	 * @return The next pc, or 0 to end this flow.
	 */
	public abstract int execute() throws ECRException;

	public int getPC() {
		return pc;
	}

	public void setPC(int pc) {
		this.pc = pc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ECRProgram getProgram() {
		return program;
	}

	/**
	 * Binds the command to its program; doInit asks variables for fresh data.
	 */
	public void setProgram(ECRProgram program, boolean doInit) {
		this.program = program;
	}

	public ECRProgram getParent() {
		return program.getParent();
	}

	/**
	 * The running program with this script name, or null.
	 */
	public ECRProgram getModule(String name) {
		return program.getModule(name);
	}

	public ECRBackground getBackground(String packageName) {
		return program.getBackground(packageName);
	}

	/**
	 * Queues a callback in the program it belongs to.
	 */
	public void addQueue(ECHCallback callback) {
		if (callback != null && callback.getProgram() != null)
			callback.getProgram().addQueue(callback.getPC());
	}
}
