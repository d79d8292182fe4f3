/*
 * Runs the append statement. If a holder was given, the value's text is concatenated onto the
 * holder's current text. Otherwise the file named by fileName is opened in append mode and the
 * text is written to it. The branch depends only on whether holder was set, so each instance uses
 * one constructor's pair of fields.
 */
package pro.zalmelio.easycoder.basic.handler;

import java.io.FileWriter;
import java.io.IOException;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Append verb handler for the BASIC programming language
 * <p>
 * Appends the value's text to a string holder, or to a named file.
 */
public class BasicHAppend extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec value;
	private ECHStringHolder holder;
	private ECVSpec fileName;

	public BasicHAppend(int pc, ECVSpec value, ECHStringHolder holder) {
		super(pc);
		this.value = value;
		this.holder = holder;
	}

	public BasicHAppend(int pc, ECVSpec value, ECVSpec fileName) {
		super(pc);
		this.value = value;
		this.fileName = fileName;
	}

	@Override
	public int execute() throws ECRException {
		if (holder != null)
			holder.setValue(holder.getStringValue() + value.getStringValue());
		else
			try (FileWriter out = new FileWriter(BasicHFile.getFile(fileName.getStringValue()), true)) {
				out.write(value.getStringValue());
			} catch (IOException e) {
				throw new ECRException(e);
			}
		return pc + 1;
	}

}
