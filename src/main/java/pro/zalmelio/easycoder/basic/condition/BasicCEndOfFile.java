/*
 * Reports whether a file handler is positioned at end of file, inverting the answer when sense is
 * false.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * End of file condition 
 */
public class BasicCEndOfFile extends ECCondition {
	private static final long serialVersionUID = 1L;
	private BasicHFile file;
	private boolean sense;
	public BasicCEndOfFile(BasicHFile file, boolean sense) {
		this.file = file;
		this.sense = sense;
	}

	public boolean test() throws ECRException {
		boolean result = file.isAtEOF();
		// With sense false the result is negated, so a file not yet at end of file yields true.
		if (!sense) {
			if (!result)
				result = true;
			else
				result = false;
		}
		return result;
	}

}
