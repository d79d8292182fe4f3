package pro.zalmelio.easycoder.handler;

/**
 * A named, read-only value fixed at compile time.
 */
public abstract class ECHConstant extends ECHHandler {
	private static final long serialVersionUID = 1L;

	private Object value;
	private boolean numeric;

	public ECHConstant(int line, String name, Object value, boolean numeric) {
		super(line);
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

	public boolean isNumeric() {
		return numeric;
	}

	@Override
	public int execute() {
		return pc + 1;
	}
}
