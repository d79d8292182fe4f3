package pro.zalmelio.easycoder.basic.handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import android.text.TextUtils;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.util.ECUStringReplace;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * <b>This class implements a string variable handler.</b>
 * <p>
 * Each element holds a String. The variable may optionally be an array.
 */
public class BasicHBuffer extends ECHVariableHandler implements ECHStringHolder {

	private static final long serialVersionUID = 1L;

	@Override
	public Object newElement(Object parameters) {
		return "";
	}

	@Override
	public String getStringValue() throws ECRException {
		return text(getData());
	}

	@Override
	public String getStringValue(int index) throws ECRException {
		return text(getData(index));
	}

	/**
	 * The text as a number; text that is not a plain long gives 0.
	 */
	@Override
	public long getNumericValue() throws ECRException {
		return ECVSpec.longValue(getStringValue());
	}

	@Override
	public void setValue(ECVSpec value) throws ECRException {
		setData(value.getStringValue());
	}

	@Override
	public void setValue(long value) throws ECRException {
		setData(String.valueOf(value));
	}

	@Override
	public void setValue(String value) throws ECRException {
		setData(value);
	}

	/**
	 * Replaces all the elements with the strings given, one element each.
	 */
	public void setValues(String[] values) throws ECRException {
		newData(values.length);
		for (int i = 0; i < values.length; ++i)
			setData(i, values[i]);
	}

	@Override
	public void trim() throws ECRException {
		setValue(getStringValue().trim());
	}

	@Override
	public void replace(ECVSpec find, ECVSpec replacement) throws ECRException {
		new ECUStringReplace(this, find, replacement);
	}

	/**
	 * All the elements joined with the separator.
	 */
	public String toString(ECVSpec separator) throws ECRException {
		return TextUtils.join(separator.getStringValue(), getDataArray());
	}

	/**
	 * Reads the current element from an open file: the whole line, or else the next item.
	 */
	public void read(BasicHFile file, boolean wholeLine) throws ECRException {
		setValue(file.read(wholeLine));
	}

	/**
	 * Reads a named file in the app's storage. The whole text (lines joined with newlines) goes
	 * into the current element, or with array, each comma-separated field of each line goes into
	 * an element of its own.
	 */
	public void readFrom(ECVSpec fileName, boolean array) throws ECRException {
		try {
			BufferedReader in = new BufferedReader(new FileReader(ZalmelioApp.getStorage() + fileName.getStringValue()));
			StringBuilder content = new StringBuilder();
			String line, separator = "";
			while ((line = in.readLine()) != null) {
				content.append(separator).append(line);
				separator = "\n";
			}
			in.close();
			if (array)
				setValues(content.toString().split("[,\n]"));
			else
				setValue(content.toString());
		} catch (IOException e) {
			throw new ECRException(e);
		}
	}

	private static String text(Object data) {
		return data != null ? (String) data : "";
	}

}
