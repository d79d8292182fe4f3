package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHLock;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKLock extends ECKHandler {

	/*
	lock {variable}
		...protected statements
	*/
	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		// Syntax is lock {variable} followed by one statement. A non-variable gives null with no
		// warning.
		if (isSymbol() && getHandler() instanceof ECHVariableHandler) {
			ECHVariableHandler variable = (ECHVariableHandler) getHandler();
			
			// Before processing the statements inside the lock/unlock block, register a jump
			// to the command following.
			int here = getPC();
			addCommand(new ECHNoop(0));
			
			// Process statements inside the lock/unlock block
			doKeyword();
			
			// Mark the end of the lock/unlock block
			addCommand(new ECHStop());
			
			// Set the jump target as the next statement
			setCommandAt(new BasicHLock(programLine,variable,getPC()), here);
			// The lock command is already placed at "here", so a flag is returned instead of a
			// command.
			return new ECHFlag();
		} else {
			return null;
		}
	}

}
