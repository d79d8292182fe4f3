package pro.zalmelio.easycoder.basic.handler;

import java.util.Hashtable;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Create verb handler for the BASIC programming language
 * <p>
 * Creates a directory, creates a file and opens it for writing, starts a process, or gives a
 * dispatcher its case table.
 */
public class BasicHCreate extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec path;
	private BasicHFile file;
	private BasicHProcess process;
	private BasicHDispatcher dispatcher;
	private Hashtable table;

	public BasicHCreate(int pc, ECVSpec path) {
		super(pc);
		this.path = path;
	}

	public BasicHCreate(int pc, BasicHFile file, ECVSpec name) {
		super(pc);
		this.file = file;
		this.path = name;
	}

	public BasicHCreate(int pc, BasicHProcess process, ECVSpec command) {
		super(pc);
		this.process = process;
		this.path = command;
	}

	public BasicHCreate(int pc, BasicHDispatcher dispatcher, Hashtable table) {
		super(pc);
		this.dispatcher = dispatcher;
		this.table = table;
	}

	@Override
	public int execute() throws ECRException {
		if (file != null)
			file.create(path);
		else if (process != null)
			process.create(path);
		else if (dispatcher != null)
			dispatcher.setTable(table);
		else
			BasicHFile.getFile(path.getStringValue()).mkdirs();
		return pc + 1;
	}

}
