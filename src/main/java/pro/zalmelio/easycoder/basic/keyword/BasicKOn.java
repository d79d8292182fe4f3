package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHFunction;
import pro.zalmelio.easycoder.basic.handler.BasicHGoto;
import pro.zalmelio.easycoder.basic.handler.BasicHOn;
import pro.zalmelio.easycoder.basic.handler.BasicHOnExternalEvent;
import pro.zalmelio.easycoder.basic.handler.BasicHOnResume;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicKOn extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("message")) {
			
			// Before processing the statements inside the 'on message' block, register a jump
			// to the command following.
			int here = getPC();
			addCommand(new ECHNoop(0));
			
			// Process statements inside the 'on message' block
			doKeyword();
			
			// Mark the end of the 'on' block
			addCommand(new ECHStop());
			
			// Set the jump target as the next statement
			setCommandAt(new BasicHOn(programLine,true,getPC()), here);
			return new ECHFlag();
			
		} else if (tokenIs("exit")) {
			// 'on exit' block
			getNextToken();
			if (isSymbol()) {
				if (getHandler() instanceof ECHModule) {
					ECHModule module = (ECHModule) getHandler();
					
					// Before processing the statements inside the 'on exit' block, register a jump
					// to the command following.
					int here = getPC();
					addCommand(new ECHNoop(0));
					
					// Process statements inside the 'on exit' block
					doKeyword();
					
					// Mark the end of the 'on exit' block
					addCommand(new ECHStop());
					
					// Set the jump target as the next statement
					setCommandAt(new BasicHOn(programLine,module,getPC()), here);
					return new ECHFlag();
					
				} else {
					warning(this,ECMessages.inappropriateType(getToken()));
				}
			}
			// Reached for a non-symbol and also after the type warning, so a wrong type gets two
			// warnings before null.
			warning(this,ECMessages.cantProcess(getToken()));
			
		} else if(tokenIs("event")) {

			// 'on event' block
			ECVSpec name = getNextValue();
					
			// Before processing the statements inside the 'on event' block, register a jump
			// to the command following.
			int here = getPC();
			addCommand(new ECHNoop(0));
					
			// Process statements inside the 'on event' block
			doKeyword();
					
			// Mark the end of the 'on' block
			addCommand(new ECHStop());
					
			// Set the jump target as the next statement
			setCommandAt(new BasicHOn(programLine,name,getPC()), here);
			return new ECHFlag();
					
		} else if (tokenIs("external")) {
			getNextToken();
			// "external" not followed by "event" falls through to null with no warning.
			if (tokenIs("event")) {
					
				// Before processing the statements inside the 'on external event' block, register a jump
				// to the command following.
				int here = getPC();
				addCommand(new ECHNoop(0));
					
				// Process statements inside the 'on external event' block
				doKeyword();
					
				// Mark the end of the 'on' block
				addCommand(new ECHStop());
					
				// Set the jump target as the next statement
				setCommandAt(new BasicHOnExternalEvent(programLine,getPC()), here);
				return new ECHFlag();
			}
					
		} else if (tokenIs("resume")) {
			
			// Before processing the statements inside the 'on resume' block, register a jump
			// to the command following.
			int here = getPC();
			addCommand(new ECHNoop(0));
			
			// Process statements inside the 'on resume' block
			doKeyword();
			
			// Mark the end of the 'on' block
			addCommand(new ECHStop());
			
			// Set the jump target as the next statement
			setCommandAt(new BasicHOnResume(programLine, getPC()), here);
			return new ECHFlag();
			
		} else if (isSymbol()) {
			// On 'function' block
			if (getHandler() instanceof BasicHFunction) {
				BasicHFunction function = (BasicHFunction) getHandler();
				
				// Before processing the statements inside the 'on' block, register a jump
				// to the statement following.
				int skipFunction = getPC();
				addCommand(new ECHNoop(0));
				// The body starts right after the skip placeholder, and the function is bound to
				// this address.
				int action = getPC();
				
				// Process statements inside the 'on' block
				doKeyword();
				
				// Make the function return here
				addCommand(new ECHStop());
				
				// Unlike the other forms, the placeholder becomes a plain goto, so normal flow
				// passes straight over the body.
				setCommandAt(new BasicHGoto(programLine,getPC()), skipFunction);
				
				// This handler is returned to the caller instead of being set at a placeholder.
				return new BasicHOn(programLine,function,action);
			}
			
		}
		// Unknown forms and non-function symbols give null.
		return null;
	}

}
