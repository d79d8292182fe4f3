package pro.zalmelio.easycoder.basic.handler;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Load verb handler for the BASIC programming language
 * <p>
 * Loads a buffer with the whole text of a file, or a table with the entries a 'save' wrote.
 */
public class BasicHLoad extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private BasicHBuffer buffer;
	private BasicHHashtable table;
	private ECVSpec source;

	public BasicHLoad(int pc, BasicHBuffer buffer, ECVSpec source) {
		super(pc);
		this.buffer = buffer;
		this.source = source;
	}

	public BasicHLoad(int pc, BasicHHashtable table, ECVSpec source) {
		super(pc);
		this.table = table;
		this.source = source;
	}

	@Override
	public int execute() throws ECRException {
		if (buffer != null)
			buffer.readFrom(source, false);
		else
			table.load(source);
		return pc + 1;
	}

}
