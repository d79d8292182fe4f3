package pro.zalmelio.easycoder.basic.handler;

import java.util.Map;

import pro.zalmelio.common.Script;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Publish handler for the BASIC programming language
 * <p>
 * Raises the named event with its message in every running script; a missing name or message is
 * empty.
 */
public class BasicHPublish extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private Map<String, ECVSpec> map;

	public BasicHPublish(int pc, Map<String, ECVSpec> map) {
		super(pc);
		this.map = map;
	}

	@Override
	public int execute() throws ECRException {
		for (Script script : Script.getScripts().values())
			script.getProgram().publish(program, getString("name"), getString("message"));
		return pc + 1;
	}

	private String getString(String key) throws ECRException {
		ECVSpec value = map.get(key);
		return (value == null) ? "" : value.getStringValue();
	}

}
