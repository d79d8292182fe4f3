package pro.zalmelio.easycoder.basic.handler;

import java.io.Serializable;
import java.util.Vector;

import android.text.TextUtils;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Vector handler for the BASIC programming language
 * <p>
 * Each element holds a list of strings and a read cursor for 'next'.
 */
public class BasicHVector extends ECHVariableHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public Object newElement(Object parameters) {
		return new BasicHVectorData();
	}

	/**
	 * The items joined by newlines.
	 */
	@Override
	public String getStringValue() throws ECRException {
		return TextUtils.join("\n", ((BasicHVectorData) getData()).items);
	}

	@Override
	public String getStringValue(int index) throws ECRException {
		return TextUtils.join("\n", ((BasicHVectorData) getData(index)).items);
	}

	public void add(ECVSpec value) throws ECRException {
		// The string value is captured when it is added, as in BasicHQueue.
		((BasicHVectorData) getData()).items.add(value.getStringValue());
	}

	/**
	 * Removes the first item equal to the key.
	 */
	public void remove(ECVSpec key) throws ECRException {
		((BasicHVectorData) getData()).items.remove(key.getStringValue());
	}

	public boolean contains(ECVSpec value, boolean sense) throws ECRException {
		return ((BasicHVectorData) getData()).items.contains(value.getStringValue()) == sense;
	}

	/**
	 * The position of the item, or -1 if it is absent.
	 */
	public int indexOf(String item) throws ECRException {
		return ((BasicHVectorData) getData()).items.indexOf(item);
	}

	/**
	 * Gives the item at the cursor and moves on. Past the end it gives "" and the next pass starts
	 * again from the first item.
	 */
	public String next() throws ECRException {
		BasicHVectorData data = (BasicHVectorData) getData();
		if (data.cursor < data.items.size())
			return data.items.elementAt(data.cursor++);
		data.cursor = 0;
		return "";
	}

	static class BasicHVectorData implements Serializable {
		private static final long serialVersionUID = 1L;
		Vector<String> items = new Vector<String>();
		int cursor;
	}
}
