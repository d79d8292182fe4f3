package pro.zalmelio.easycoder.runtime;

import java.io.Serializable;

/**
 * One line of script source with its line number (counted from 0).
 */
public class ECRScriptLine implements Serializable {
	private static final long serialVersionUID = 1L;

	private int lineNumber;
	private String text;

	public ECRScriptLine(int lineNumber, String text) {
		this.lineNumber = lineNumber;
		this.text = text;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getText() {
		return text;
	}
}
