package pro.zalmelio.easycoder.basic.handler;

import java.util.Hashtable;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Dispatcher handler for the BASIC programming language
 * <p>
 * Holds the case table of string to PC that 'create' builds. A message sent to it starts the
 * matching case, or the default case, as a new flow.
 */
public class BasicHDispatcher extends ECHVariableHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public Object newElement(Object parameters) {
		return new Hashtable();
	}

	@Override
	public String getStringValue() {
		return "";
	}

	@Override
	public String getStringValue(int index) {
		return "";
	}

	@Override
	public boolean hasValue() {
		return false;
	}

	public void setTable(Hashtable table) throws ECRException {
		setData(table);
	}

	/**
	 * Each case body ends with a stop, so it is queued rather than jumped to. With no match and no
	 * default, nothing happens.
	 */
	public void send(ECVSpec message) throws ECRException {
		Hashtable table = (Hashtable) getData();
		Object target = table.get(message.getStringValue());
		if (target == null)
			target = table.get("default");
		if (target != null)
			program.addQueue((Integer) target);
	}

}
