package pro.zalmelio.easycoder.basic.handler;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.util.ECUEncoder;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Hashtable handler for the BASIC programming language
 * <p>
 * Each element maps string keys to string values in the order they were put. 'next' walks the
 * keys, and 'has data' tests whether the walk has more to give.
 */
public class BasicHHashtable extends ECHVariableHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public Object newElement(Object parameters) {
		return new BasicHHashtableData();
	}

	/**
	 * A table is not a plain value.
	 */
	@Override
	public boolean hasValue() {
		return false;
	}

	/**
	 * The table as text: one "key=value" line per entry, both parts URL-encoded. decode reads it
	 * back.
	 */
	@Override
	public String getStringValue() throws ECRException {
		return encode((BasicHHashtableData) getData());
	}

	@Override
	public String getStringValue(int index) throws ECRException {
		return encode((BasicHHashtableData) getData(index));
	}

	public void put(ECVSpec key, ECVSpec value) throws ECRException {
		((BasicHHashtableData) getData()).map.put(key.getStringValue(), value.getStringValue());
	}

	/**
	 * Removes the entry with the key. A null key removes the entry last given by next.
	 */
	public void remove(ECVSpec key) throws ECRException {
		BasicHHashtableData data = (BasicHHashtableData) getData();
		String k = key != null ? key.getStringValue()
				: data.keys != null && data.cursor > 0 ? data.keys.get(data.cursor - 1) : null;
		if (k != null)
			data.map.remove(k);
	}

	/**
	 * The value put under the key, or "" if there is none.
	 */
	public String get(String key) throws ECRException {
		String value = ((BasicHHashtableData) getData()).map.get(key);
		return value != null ? value : "";
	}

	/**
	 * Whether the key is present, or absent when sense is false.
	 */
	public boolean contains(ECVSpec key, boolean sense) throws ECRException {
		return ((BasicHHashtableData) getData()).map.containsKey(key.getStringValue()) == sense;
	}

	/**
	 * Whether next has more keys to give. A walk takes the keys present when it starts; when it is
	 * over, the next one starts again from the first key.
	 */
	public boolean more() throws ECRException {
		BasicHHashtableData data = (BasicHHashtableData) getData();
		if (data.keys == null)
			data.keys = new ArrayList<String>(data.map.keySet());
		if (data.cursor < data.keys.size())
			return true;
		data.keys = null;
		data.cursor = 0;
		return false;
	}

	/**
	 * Gives the next key, or "" past the end.
	 */
	public String next() throws ECRException {
		BasicHHashtableData data = (BasicHHashtableData) getData();
		return more() ? data.keys.get(data.cursor++) : "";
	}

	/**
	 * Replaces the entries with those in text, as written by getStringValue.
	 */
	public void decode(String text) throws ECRException {
		BasicHHashtableData data = new BasicHHashtableData();
		for (String line : text.split("\n")) {
			int ix = line.indexOf('=');
			if (ix >= 0)
				data.map.put(ECUEncoder.decode(line.substring(0, ix)), ECUEncoder.decode(line.substring(ix + 1)));
		}
		setData(data);
	}

	/**
	 * Writes the table as text to the named file in the app's storage. A failure is logged.
	 */
	public void save(ECVSpec fileName) {
		try {
			FileWriter out = new FileWriter(BasicHFile.getFile(fileName.getStringValue()));
			out.write(getStringValue());
			out.close();
		} catch (Exception e) {
			ScriptOwner.log(e);
		}
	}

	/**
	 * Replaces the entries with those in the named file, as written by save.
	 */
	public void load(ECVSpec fileName) throws ECRException {
		try {
			decode(new String(BasicHFile.readBytes(fileName.getStringValue())));
		} catch (IOException e) {
			throw new ECRException(e);
		}
	}

	private static String encode(BasicHHashtableData data) throws ECRException {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : data.map.entrySet())
			text.append(ECUEncoder.encode(e.getKey())).append('=').append(ECUEncoder.encode(e.getValue())).append('\n');
		return text.toString();
	}

	static class BasicHHashtableData implements Serializable {
		private static final long serialVersionUID = 1L;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		ArrayList<String> keys;
		int cursor;
	}
}
