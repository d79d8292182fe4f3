package pro.zalmelio.easycoder.basic.handler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * File handler for the BASIC programming language
 * <p>
 * Each element is a text file, opened for reading by 'open' or for writing by 'create'. Names are
 * relative to the app's storage unless they are absolute.
 */
public class BasicHFile extends ECHVariableHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public Object newElement(Object parameters) {
		return new BasicHFileData();
	}

	/**
	 * A file is not a plain value.
	 */
	@Override
	public boolean hasValue() {
		return false;
	}

	@Override
	public String getStringValue() throws ECRException {
		return getFilePath();
	}

	@Override
	public String getStringValue(int index) throws ECRException {
		return ((BasicHFileData) getData(index)).name;
	}

	/**
	 * The name the file was opened or created with.
	 */
	public String getFilePath() throws ECRException {
		return ((BasicHFileData) getData()).name;
	}

	/**
	 * Opens the named file for reading.
	 */
	public void open(ECVSpec name) throws ECRException {
		BasicHFileData data = start(name);
		try {
			data.in = new BufferedReader(new FileReader(getFile(data.name)));
		} catch (IOException e) {
			throw new ECRException(e);
		}
	}

	/**
	 * Creates the named file, or empties it, and opens it for writing.
	 */
	public void create(ECVSpec name) throws ECRException {
		BasicHFileData data = start(name);
		try {
			data.out = new FileWriter(getFile(data.name));
		} catch (IOException e) {
			throw new ECRException(e);
		}
	}

	public void close() throws ECRException {
		BasicHFileData data = (BasicHFileData) getData();
		try {
			if (data.in != null)
				data.in.close();
			if (data.out != null)
				data.out.close();
		} catch (IOException e) {
			throw new ECRException(e);
		} finally {
			data.in = null;
			data.out = null;
			data.rest = null;
		}
	}

	public boolean isOpen() throws ECRException {
		BasicHFileData data = (BasicHFileData) getData();
		return data.in != null || data.out != null;
	}

	/**
	 * Whether nothing is left to read; a file not open for reading is at its end.
	 */
	public boolean isAtEOF() throws ECRException {
		BasicHFileData data = (BasicHFileData) getData();
		if (data.rest != null)
			return false;
		if (data.in == null)
			return true;
		try {
			data.in.mark(1);
			if (data.in.read() < 0)
				return true;
			data.in.reset();
			return false;
		} catch (IOException e) {
			throw new ECRException(e);
		}
	}

	/**
	 * Reads the rest of the current line, or else the next item: text up to a space, tab or
	 * comma, taken from the following lines when the current one is used up.
	 * @return The text read, or null at the end of the file.
	 */
	public String read(boolean wholeLine) throws ECRException {
		BasicHFileData data = (BasicHFileData) getData();
		if (data.in == null)
			throw new ECRException("File '" + name + "' is not open for reading");
		try {
			String line = data.rest;
			data.rest = null;
			if (wholeLine)
				return line != null ? line : data.in.readLine();
			while (line == null || (line = line.replaceFirst("^[\\s,]+", "")).isEmpty())
				if ((line = data.in.readLine()) == null)
					return null;
			String[] parts = line.split("[\\s,]+", 2);
			if (parts.length > 1 && !parts[1].isEmpty())
				data.rest = parts[1];
			return parts[0];
		} catch (IOException e) {
			throw new ECRException(e);
		}
	}

	/**
	 * Writes the value's text, and a newline if asked.
	 */
	public void write(ECVSpec value, boolean newline) throws ECRException {
		BasicHFileData data = (BasicHFileData) getData();
		if (data.out == null)
			throw new ECRException("File '" + name + "' is not open for writing");
		try {
			data.out.write(value.getStringValue() + (newline ? "\n" : ""));
			data.out.flush();
		} catch (IOException e) {
			throw new ECRException(e);
		}
	}

	/**
	 * Renames a file by name; no open file is involved.
	 */
	public static void rename(ECVSpec oldName, ECVSpec newName) throws ECRException {
		getFile(oldName.getStringValue()).renameTo(getFile(newName.getStringValue()));
	}

	/**
	 * The file with this name: in the app's storage unless the name is an absolute path.
	 */
	public static File getFile(String name) {
		return new File(name.startsWith("/") ? name : ZalmelioApp.getStorage() + name);
	}

	/**
	 * The names in a directory, sorted; none if it is not a directory.
	 */
	public static String[] list(String path) {
		String[] names = getFile(path).list();
		if (names == null)
			return new String[0];
		Arrays.sort(names);
		return names;
	}

	public static byte[] readBytes(String name) throws IOException {
		try (InputStream in = new FileInputStream(getFile(name))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		}
	}

	/**
	 * Copies what is left of in to out; neither is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
	}

	private BasicHFileData start(ECVSpec name) throws ECRException {
		close();
		BasicHFileData data = (BasicHFileData) getData();
		data.name = name.getStringValue();
		return data;
	}

	static class BasicHFileData implements Serializable {
		private static final long serialVersionUID = 1L;
		String name = "";
		transient BufferedReader in;
		transient Writer out;
		transient String rest;
	}
}
