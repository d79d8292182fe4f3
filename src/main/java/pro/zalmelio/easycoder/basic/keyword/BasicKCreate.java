/*
 * Compiles the 'create' statement into a BasicHCreate, choosing the form from the token after the
 * keyword: a directory path, or a symbol whose handler is a file, a process or a dispatcher. For a
 * dispatcher it compiles each following case or default clause inline and ends each clause with a
 * stop. It records the PC where each clause starts in a table keyed by the case string. A no-op
 * reserved before the clauses is later overwritten with a goto, so normal flow skips the clause
 * code.
 */
package pro.zalmelio.easycoder.basic.keyword;

import java.util.Hashtable;

import pro.zalmelio.easycoder.basic.handler.BasicHCreate;
import pro.zalmelio.easycoder.basic.handler.BasicHDispatcher;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.basic.handler.BasicHGoto;
import pro.zalmelio.easycoder.basic.handler.BasicHProcess;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;

/**
 * The 'create' keyword
 * <p>
 * <em>Syntax</em><br>
 * <code>create <i>file</i></code><br>
 * <code>create directory <i>filePath</i></code><br>
 * 
 * <p>
 * <em>Examples</em>
 * <code>create temp.tmp
 * create directory /home/user/test/docs</code>
 * <p>
 */
public class BasicKCreate extends ECKHandler {

	public BasicKCreate() {
		super();
	}

	@Override
	public ECHHandler handleKeyword() throws ECException {
		// h stays null when the token is neither 'directory' nor a symbol, so no handler is
		// produced for that statement.
		ECHHandler h = null;
		getNextToken();
		if (tokenIs("directory")) {
			h = new BasicHCreate(programLine, getNextValue());
		}

		else {

			/* If we have a symbol... */
			if (isSymbol()) {
				/* Deal with it */
				if ((h = getHandler()) instanceof BasicHFile) {
					// Advance past the file symbol so getValue reads the name that follows it.
					getNextToken();
					h = new BasicHCreate(programLine, (BasicHFile) h, getValue());

				} else if (h instanceof BasicHProcess) {
					h = new BasicHCreate(programLine, (BasicHProcess) h, getNextValue());

				} else if (h instanceof BasicHDispatcher) {
					Hashtable table = new Hashtable();
					// Note the PC of the placeholder no-op; it is replaced below by a goto to the
					// first command after all the clauses.
					int here = getPC();
					addCommand(new ECHNoop(0));
					for (;;) {
						getNextToken();
						if (tokenIs("case")) {
							getNextToken();
							// Maps the case string to the PC of its first command; a repeated case
							// string replaces the earlier entry, because Hashtable.put overwrites.
							table.put(getString(), getPC());
							doKeyword();
							addCommand(new ECHStop());
						} else if (tokenIs("default")) {
							table.put("default", getPC());
							doKeyword();
							addCommand(new ECHStop());
						} else {
							break;
						}
					}
					// The loop ends on the first token that is neither case nor default, so that
					// token is pushed back for the next statement.
					unGetToken();
					/* Jump over the case code */
					setCommandAt(new BasicHGoto(programLine, getPC()), here);
					/* Generate the create() */
					h = new BasicHCreate(programLine, (BasicHDispatcher) h, table);

				} else {
					warning(this, "Unrecognised syntax. Please check the reference manual.");
					h = null;
				}
			}
		}
		return h;
	}
}
