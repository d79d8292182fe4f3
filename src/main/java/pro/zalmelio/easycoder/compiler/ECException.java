package pro.zalmelio.easycoder.compiler;

/**
 * A compile error; the compiler logs it with its line before throwing.
 */
public class ECException extends Exception {
	private static final long serialVersionUID = 1L;

	public ECException(String message) {
		super(message);
	}
}
