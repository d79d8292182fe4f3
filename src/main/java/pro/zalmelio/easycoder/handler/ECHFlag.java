package pro.zalmelio.easycoder.handler;

/**
 * Returned by a keyword that has already placed its commands; the compiler installs nothing.
 */
public class ECHFlag extends ECHHandler {
	private static final long serialVersionUID = 1L;

	public ECHFlag() {
		super(0);
	}

	@Override
	public int execute() {
		return pc + 1;
	}
}
