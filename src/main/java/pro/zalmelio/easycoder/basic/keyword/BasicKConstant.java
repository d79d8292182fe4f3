/*
 * Compiles 'constant <name> <expression>': the expression is evaluated at compile time into a
 * BasicHNumber, recorded in the symbol table under that name, and also returned as the line's
 * command.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHNumber;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHConstant;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * Handle the 'constant' keyword
 * 
 */

public class BasicKConstant extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		ECHConstant constant;
		getNextToken();
		inConstant();
		// Get the constant's name
		String name = getToken();
		getNextToken();
		// Get the value
		constant = new BasicHNumber(programLine, name, evaluate(getToken()));
		// Registering the name lets later lines look the constant up as a symbol.
		putSymbol(name, constant);
		return constant;
	}

}
