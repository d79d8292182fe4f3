package pro.zalmelio.easycoder.runtime;

/**
 * A run-time error in an EasyCoder program. The run loop reports it and ends the program.
 */
public class ECRException extends Exception {
	private static final long serialVersionUID = 1L;

	public ECRException(String message) {
		super(message);
	}

	public ECRException(Throwable cause) {
		super(cause);
	}

	public ECRException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message for more values than the array named can hold.
	 */
	public static String arrayOverflow(String name) {
		return "Array overflow in '" + name + "'";
	}
}
