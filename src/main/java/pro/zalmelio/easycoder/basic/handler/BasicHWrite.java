/*
 * Runtime 'write' command that sends a value's text either to an open file handler or to a named
 * file under the application's storage path, optionally followed by a line break. Each constructor
 * fills only one of the two targets, and execute checks the file handler first.
 */
package pro.zalmelio.easycoder.basic.handler;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Handle the 'write' keyword
 */

public class BasicHWrite extends ECHHandler {

	private static final long serialVersionUID = 1L;
	
	private BasicHFile file;
	private ECVSpec value;
	private boolean newline;
	private ECVSpec fileName;

	public BasicHWrite(int pc, BasicHFile file, ECVSpec value, boolean newline) {
		super(pc);
		this.file = file;
		this.value = value;
		this.newline = newline;
	}

	public BasicHWrite(int pc, ECVSpec value, ECVSpec fileName, boolean newline) {
		super(pc);
		this.value = value;
		this.fileName = fileName;
		this.newline = newline;
	}

	@Override()
	public int execute() throws ECRException {
		if (file != null) {
			file.write(value, this.newline);
		} else if (fileName != null) {
			try {
				// The path is the storage prefix joined straight to the name with no separator
				// added; a one-argument FileWriter replaces any existing content.
				BufferedWriter out = new BufferedWriter(new FileWriter(ZalmelioApp.getStorage() + fileName.getStringValue()));
				out.write(value.getStringValue());
				if (newline) {
					out.newLine();
				}
				out.close();
			} catch (IOException e) {
				// Do nothing
			}
		}
		// Control moves on to the next command whether or not anything was written.
		return pc + 1;
	}

}
