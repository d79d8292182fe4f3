package pro.zalmelio.easycoder.handler;

/**
 * A command that does nothing: a placeholder or a label.
 */
public class ECHNoop extends ECHHandler {
	private static final long serialVersionUID = 1L;

	public ECHNoop(int line) {
		super(line);
	}

	@Override
	public int execute() {
		return pc + 1;
	}
}
