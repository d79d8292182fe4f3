package pro.zalmelio.easycoder.handler;

/**
 * A named, read-only value fixed at compile time. It is read like a variable (it always has a
 * value) but can't be written, as it holds no ECHValueHolder.
 */
public abstract class ECHConstant extends ECHVariableHandler {
	private static final long serialVersionUID = 1L;

	private Object value;
	private boolean numeric;

	public ECHConstant(int line, String name, Object value, boolean numeric) {
		setPC(line);
		this.name = name;
		this.value = value;
		this.numeric = numeric;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Boolean isNumeric() {
		return numeric;
	}

	@Override
	public Object newElement(Object parameters) {
		return null;
	}

	@Override
	public String getStringValue() {
		return String.valueOf(value);
	}

	@Override
	public String getStringValue(int index) {
		return getStringValue();
	}
}
