/*
 * Asks a file handler whether it is open, returning that state when sense is true and its opposite
 * otherwise.
 */
package pro.zalmelio.easycoder.basic.condition;

import pro.zalmelio.easycoder.basic.handler.BasicHFile;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * is the file open condition 
 */
public class BasicCFileOpen extends ECCondition {
	private static final long serialVersionUID = 1L;
	private BasicHFile file;
	private boolean sense;
	public BasicCFileOpen(BasicHFile file, boolean sense) {
		this.file = file;
		this.sense = sense;
	}

	public boolean test() throws ECRException {
		// The handler is used without a null check, so it must be supplied at construction.
		return (sense ? file.isOpen() : !file.isOpen());
	}

}
