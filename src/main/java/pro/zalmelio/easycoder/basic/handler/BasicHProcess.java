package pro.zalmelio.easycoder.basic.handler;

import java.io.IOException;
import java.io.Serializable;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Process handler for the BASIC programming language
 * <p>
 * Each element holds a system process, started by 'create' and ended by 'stop' or 'close'.
 */
public class BasicHProcess extends ECHVariableHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public Object newElement(Object parameters) {
		return new BasicHProcessData();
	}

	/**
	 * A process is not a plain value.
	 */
	@Override
	public boolean hasValue() {
		return false;
	}

	@Override
	public String getStringValue() throws ECRException {
		return "";
	}

	@Override
	public String getStringValue(int index) throws ECRException {
		return "";
	}

	/**
	 * Starts the command; its words are split at spaces.
	 */
	public void create(ECVSpec command) throws ECRException {
		try {
			((BasicHProcessData) getData()).process = Runtime.getRuntime().exec(command.getStringValue());
		} catch (IOException e) {
			throw new ECRException(e);
		}
	}

	/**
	 * Ends the process, if there is one.
	 */
	public void close() throws ECRException {
		BasicHProcessData data = (BasicHProcessData) getData();
		if (data.process != null)
			data.process.destroy();
		data.process = null;
	}

	static class BasicHProcessData implements Serializable {
		private static final long serialVersionUID = 1L;
		transient Process process;
	}
}
