package pro.zalmelio.easycoder.runtime;

import java.io.Serializable;

/**
 * The run-time state of one package for one program, found by the program as
 * pro.zalmelio.easycoder.&lt;pkg&gt;.runtime.&lt;Pkg&gt;RBackground.
 */
public abstract class ECRBackground implements Serializable {
	private static final long serialVersionUID = 1L;

	private transient ECRProgram program;

	/**
	 * Binds the background to its program and sets it up; called once, when the program first asks
	 * for it.
	 */
	void init(ECRProgram program) {
		this.program = program;
		initBackground();
	}

	public ECRProgram getProgram() {
		return program;
	}

	protected abstract void initBackground();

	/**
	 * A message sent to this package; program is the sender.
	 */
	public abstract void onMessage(ECRProgram program, String message);

	/**
	 * Called when the program terminates.
	 */
	public abstract void doFinishActions();
}
