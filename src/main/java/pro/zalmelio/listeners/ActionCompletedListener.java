package pro.zalmelio.listeners;

/**
 * Told when an action has completed, with its result. The listener also carries a value that the
 * action's owner may set for it.
 */
public abstract class ActionCompletedListener<T> {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The listener callback method
	 * @param value - the result of the action
	 */
	public abstract void actionCompleted(T value);
}
