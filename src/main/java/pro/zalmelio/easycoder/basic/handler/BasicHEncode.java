package pro.zalmelio.easycoder.basic.handler;

import java.io.IOException;

import android.util.Base64;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Encode verb handler for the BASIC programming language
 * <p>
 * The table form puts the table's text into the string. The base64 form puts the base64 of a
 * file's bytes into the string.
 */
public class BasicHEncode extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private BasicHHashtable table;
	private ECVSpec file;
	private ECHStringHolder target;

	public BasicHEncode(int pc, BasicHHashtable table, ECHStringHolder target) {
		super(pc);
		this.table = table;
		this.target = target;
	}

	public BasicHEncode(int pc, ECVSpec file, ECHStringHolder target) {
		super(pc);
		this.file = file;
		this.target = target;
	}

	@Override
	public int execute() throws ECRException {
		if (table != null) {
			target.setValue(table.getStringValue());
		} else {
			try {
				target.setValue(Base64.encodeToString(BasicHFile.readBytes(file.getStringValue()), Base64.NO_WRAP));
			} catch (IOException e) {
				throw new ECRException(e);
			}
		}
		return pc + 1;
	}

}
