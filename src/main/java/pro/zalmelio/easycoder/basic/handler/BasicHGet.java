package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHValueHolder;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Get verb handler for the BASIC programming language
 * <p>
 * Puts the names in a directory into a buffer, one element each, or the value a table holds
 * under a field name into a variable.
 */
public class BasicHGet extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec path;
	private BasicHBuffer buffer;
	private BasicHHashtable table;
	private ECHVariableHandler variable;
	private ECVSpec fieldName;

	public BasicHGet(int pc, ECVSpec path, BasicHBuffer buffer) {
		super(pc);
		this.path = path;
		this.buffer = buffer;
	}

	public BasicHGet(int pc, BasicHHashtable table, ECHVariableHandler variable, ECVSpec fieldName) {
		super(pc);
		this.table = table;
		this.variable = variable;
		this.fieldName = fieldName;
	}

	@Override
	public int execute() throws ECRException {
		if (buffer != null)
			buffer.setValues(BasicHFile.list(path.getStringValue()));
		else
			((ECHValueHolder) variable).setValue(table.get(fieldName.getStringValue()));
		return pc + 1;
	}

}
