package pro.zalmelio.easycoder.basic.handler;

import java.io.FileOutputStream;
import java.io.IOException;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.util.ECBase64;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Decode verb handler for the BASIC programming language
 * <p>
 * The table form fills the table from the string's text. The base64 form writes the bytes of the
 * string's base64 to a file.
 */
public class BasicHDecode extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private BasicHHashtable table;
	private ECHStringHolder string;
	private ECVSpec file;

	public BasicHDecode(int pc, BasicHHashtable table, ECHStringHolder string) {
		super(pc);
		this.table = table;
		this.string = string;
	}

	public BasicHDecode(int pc, ECHStringHolder string, ECVSpec file) {
		super(pc);
		this.string = string;
		this.file = file;
	}

	@Override
	public int execute() throws ECRException {
		if (table != null) {
			table.decode(string.getStringValue());
		} else {
			try {
				FileOutputStream out = new FileOutputStream(BasicHFile.getFile(file.getStringValue()));
				out.write(ECBase64.decode(string.getStringValue()));
				out.close();
			} catch (IOException | IllegalArgumentException e) {
				throw new ECRException(e);
			}
		}
		return pc + 1;
	}

}
