package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHCallback;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Function handler for the BASIC programming language
 * <p>
 * Holds the action that 'on function' binds and 'execute' starts; null while unbound.
 */
public class BasicHFunction extends ECHVariableHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public Object newElement(Object parameters) {
		return null;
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

	public void setAction(int pc) throws ECRException {
		setData(new ECHCallback(program, pc));
	}

	public ECHCallback getAction() throws ECRException {
		return (ECHCallback) getData();
	}

}
