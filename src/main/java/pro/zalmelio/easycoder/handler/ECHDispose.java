package pro.zalmelio.easycoder.handler;

/**
 * Discards a variable's data, leaving it one fresh element.
 */
public class ECHDispose extends ECHHandler {
	private static final long serialVersionUID = 1L;

	private ECHVariableHandler variable;

	public ECHDispose(int line, ECHVariableHandler variable) {
		super(line);
		this.variable = variable;
	}

	@Override
	public int execute() {
		variable.setProgram(program, true);
		return pc + 1;
	}
}
