package pro.zalmelio.easycoder.handler;

/**
 * Ends the current flow, such as the body of an event handler.
 */
public class ECHStop extends ECHHandler {
	private static final long serialVersionUID = 1L;

	public ECHStop() {
		super(0);
	}

	@Override
	public int execute() {
		return 0;
	}
}
