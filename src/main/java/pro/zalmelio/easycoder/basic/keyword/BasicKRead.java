/*
 * Compiles "read" statements into a BasicHReadFile. The statement either reads a variable from an
 * open file, or reads a buffer from a file handler, a "file {name}" clause or a filename value.
 */
package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.basic.handler.BasicHReadFile;
import pro.zalmelio.easycoder.basic.handler.BasicHVariable;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECMessages;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;

public class BasicKRead extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		BasicHReadFile handler = null;
		// The optional "line" or "array" word before the target sets one of these flags. Only one
		// can be set, since they are tested with else-if.
		boolean wholeLine = false;
		boolean array = false;

		getNextToken();
		if (tokenIs("line")) {
			// Read the entire current line
			wholeLine = true;
			getNextToken();
		} else if (tokenIs("array")) {
			// The buffer contains CSV data to be saved as an array
			array = true;
			getNextToken();
		}
		if (isSymbol()) {
			ECHHandler h = getHandler();
			// The variable form accepts only a BasicHFile source, and neither flag is passed on.
			if (h instanceof BasicHVariable) {
				BasicHVariable sv = (BasicHVariable) getHandler();
				getNextToken();
				if (tokenIs("from")) {
					getNextToken();
					if (isSymbol()) {
						if (getHandler() instanceof BasicHFile) {
							handler = new BasicHReadFile(programLine, sv, (BasicHFile) getHandler());
						}
						// A symbol that is not a BasicHFile returns null here without a warning.
						return handler;
					}
				}
				// Reached when "from" or the file symbol is missing. The variableExpected warning
				// below then follows.
				warning(this,"Did you mean \"Read {variable} from {file}\"?");
			} else if (h instanceof BasicHBuffer) {
				BasicHBuffer buffer = (BasicHBuffer) getHandler();
				getNextToken();
				if (tokenIs("from")) {
					getNextToken();
					if (tokenIs("file")) {
						// Only the array flag reaches the name-based constructors; "line" is
						// ignored on this path.
						return new BasicHReadFile(programLine, buffer, getNextValue(), array);
					} else if (isSymbol()) {
						if (getHandler() instanceof BasicHFile) {
							// When reading from an open file, only wholeLine is passed; "array" is
							// ignored.
							return new BasicHReadFile(programLine, buffer, (BasicHFile) getHandler(), wholeLine);
						}
						warning(this,ECMessages.inappropriateType(getToken()));
						return handler;
					} else {
						// Any other token after "from" is parsed as a value, such as a filename
						// expression, and read with the array flag.
						return new BasicHReadFile(programLine, buffer, getValue(), array);
					}
				} else {
					warning(this,"Did you mean \"Read [array] {buffer} from {file}/{filename}\"?");
				}
			}
		}
		// Also reached after the hint warnings above, so a malformed statement can produce two
		// warnings before returning null.
		warning(this,ECMessages.variableExpected(getToken()));
		return handler;
	}

}
