package pro.zalmelio.easycoder.handler;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * A named variable: an array of elements, each made by newElement, and a current index that every
 * accessor without an index uses.
 */
public abstract class ECHVariableHandler extends ECHHandler {
	private static final long serialVersionUID = 1L;

	private Object[] data;
	protected int elements;
	private int theIndex;

	public ECHVariableHandler() {
		super(0);
	}

	/**
	 * The declaration does nothing at run time.
	 */
	@Override
	public int execute() throws ECRException {
		return pc + 1;
	}

	/**
	 * Each run starts with one fresh element.
	 */
	@Override
	public void setProgram(ECRProgram program, boolean doInit) {
		super.setProgram(program, doInit);
		if (doInit)
			newData(1);
	}

	protected void init() {
		newData(1);
	}

	/**
	 * Compile-time set-up of a declaration.
	 */
	public void init(int line, String name, int pc, int elements) {
		setPC(pc);
		setName(name);
		newData(elements);
	}

	/**
	 * @return The initial state of one element.
	 */
	public abstract Object newElement(Object parameters);

	public abstract String getStringValue() throws ECRException;

	public abstract String getStringValue(int index) throws ECRException;

	public long getNumericValue(int index) throws ECRException {
		return ECVSpec.longValue(getStringValue(index));
	}

	public Boolean isNumeric() {
		return Boolean.FALSE;
	}

	/**
	 * Whether the variable can be read as a value.
	 */
	public boolean hasValue() {
		return true;
	}

	/**
	 * Replaces the storage with count fresh elements.
	 */
	public void newData(int count) {
		elements = Math.max(count, 0);
		data = new Object[elements];
		for (int i = 0; i < elements; ++i)
			data[i] = newElement(null);
		theIndex = 0;
	}

	public int getElementCount() {
		return elements;
	}

	/**
	 * Resizes the storage, keeping the elements and the index that fit.
	 */
	public void setElementCount(int count) {
		Object[] old = data;
		int kept = (old == null) ? 0 : Math.min(old.length, count), index = theIndex;
		newData(count);
		for (int i = 0; i < kept; ++i)
			data[i] = old[i];
		if (index < elements)
			theIndex = index;
	}

	public int getTheIndex() {
		return theIndex;
	}

	/**
	 * 0 is always accepted, even with no elements.
	 */
	public void setTheIndex(int index) throws ECRException {
		if (index != 0 && (index < 0 || index >= elements))
			throw new ECRException("Index " + index + " out of range in '" + name + "'");
		theIndex = index;
	}

	public void setTheIndex(ECVSpec index) throws ECRException {
		setTheIndex(index.getIntegerValue());
	}

	/**
	 * @return The current element, or null if there is none.
	 */
	public Object getData() throws ECRException {
		return (data == null || theIndex >= data.length) ? null : data[theIndex];
	}

	public Object getData(int index) throws ECRException {
		if (data == null)
			return null;
		checkIndex(index);
		return data[index];
	}

	public void setData(Object value) throws ECRException {
		if (data == null || elements == 0)
			newData(1);
		data[theIndex] = value;
	}

	public void setData(int index, Object value) throws ECRException {
		if (data == null)
			newData(1);
		checkIndex(index);
		data[index] = value;
	}

	private void checkIndex(int index) throws ECRException {
		if (index < 0 || index >= elements)
			throw new ECRException("Index " + index + " out of range in '" + name + "'");
	}

	public Object[] getDataArray() {
		return data;
	}

	public void setDataArray(Object[] array) {
		data = array;
		elements = array.length;
		if (theIndex >= elements)
			theIndex = 0;
	}

	public void clear() throws ECRException {
		setData(newElement(null));
	}

	public void clearAll() throws ECRException {
		for (int i = 0; i < elements; ++i)
			data[i] = newElement(null);
	}

	/**
	 * Takes a copy of the other variable's elements (the elements themselves are shared).
	 */
	public void duplicate(ECHVariableHandler other) {
		setDataArray(other.getDataArray().clone());
	}

	/**
	 * Called after this variable took its data from another; subclasses transfer anything else.
	 */
	public void importSpecial(ECHVariableHandler other) throws ECRException {
	}
}
