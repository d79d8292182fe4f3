package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * <b>This class implements a numeric variable handler.</b>
 * <p>
 * The variable may optionally be an array.
 */

public class BasicHVariable extends ECHVariableHandler implements ECHValueHolder {

	private static final long serialVersionUID = 1L;
	
	@Override
	public Object newElement(Object parameters) {
		return 0L;
	}

	@Override
	public Boolean isNumeric() {
		return true;
	}

	/**
	 * Set the numeric value
	 * 
	 * @throws ECRException
	 */
	@Override
	public void setValue(ECVSpec value) throws ECRException {
		setData(value.getNumericValue());
	}

	@Override
	public void setValue(long value) throws ECRException {
		setData(value);
	}
	
	@Override
	public void setValue(String string) throws ECRException {
		// A string that does not parse as a long leaves the current value unchanged and raises no
		// error.
		try {
			setData(Long.parseLong(string));
		} catch (NumberFormatException e) {
			// Ignore
		}
	}

	@Override
	public long getNumericValue() throws ECRException {
		// The setters in this class store only Long values, which this cast relies on.
		return (Long)getData();
	}

	@Override
	public String getStringValue() throws ECRException {
		return getData().toString();
	}

	@Override
	public long getNumericValue(int index) throws ECRException {
		return (Long)getData(index);
	}

	@Override
	public String getStringValue(int index) throws ECRException {
		return getData(index).toString();
	}

	public void setValue(int index, long value) throws ECRException {
		setData(index, value);
	}

	public void set() throws ECRException {
		// Setting a numeric variable gives it 1, and clearing gives it 0.
		setValue(1);
	}

	/**
	 * Clear the variable
	 */
	@Override
	public void clear() throws ECRException {
		setValue(0);
	}

	/**
	 * Clear all elements
	 */
	@Override
	public void clearAll() throws ECRException {
		// Zeroes every element by index, from 0 up to elements.
		for (int i = 0; i < elements; ++i) {
			setData(i, 0L);
		}
	}

	/**
	 * Duplicate another BasicHVariable
	 * 
	 * @param v
	 */
	@Override
	public void duplicate(ECHVariableHandler v) {
	// Builds a new array so this variable does not share v's array; every element of v must hold a
	// Long or the cast fails.
	Object[] data = v.getDataArray();
	Long[] copy = new Long[data.length];
		for (int i = 0; i < data.length; ++i) {
			copy[i] = new Long(((Long)data[i]).longValue());
		}
		setDataArray(copy);
	}

	/**
	 * Read a line from a text file, parse it, and assign the value to this
	 * variable.
	 * 
	 * @param file
	 *            BasicHFile contains details of the text file.
	 */
	public void read(BasicHFile file) throws ECRException {
		// A line that is not a valid long, or any failure while reading, is rethrown as
		// ECRException.
		try {
			// Get the next line from the file
			String line = file.read(false);
			// Parse it
			long value = Long.parseLong(line);
			this.setValue(value);
		} catch (Exception ex) {
			throw new ECRException(ex);
		}
	}

}
