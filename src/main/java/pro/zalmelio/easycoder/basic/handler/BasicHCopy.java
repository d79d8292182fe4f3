/*
 * Runs the copy statement in one of two ways, chosen by whether a target name was given. Without a
 * target, the whole source file becomes plain text on the system clipboard, labelled with the file
 * name. With a target, bytes are streamed from source to target through BasicHFile's helpers. An
 * IOException from either path is rethrown as an ECRException.
 */
package pro.zalmelio.easycoder.basic.handler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Copy verb handler for the BASIC programming language
 * <p>
 * Copies a file to another, or puts its text on the clipboard when no target is given.
 */
public class BasicHCopy extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec fromName;
	private ECVSpec toName;

	public BasicHCopy(int pc, ECVSpec fromName) {
		super(pc);
		this.fromName = fromName;
	}

	public BasicHCopy(int pc, ECVSpec fromName, ECVSpec toName) {
		super(pc);
		this.fromName = fromName;
		this.toName = toName;
	}

	@Override
	public int execute() throws ECRException {
		String from = fromName.getStringValue();
		try {
			if (toName == null) {
				ClipboardManager clipboard = (ClipboardManager) ZalmelioActivity.getTopActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// The file's bytes are turned into text with the platform default charset.
				clipboard.setPrimaryClip(ClipData.newPlainText(from, new String(BasicHFile.readBytes(from))));
			} else {
				// Both streams close through try-with-resources even if the copy fails.
				// FileOutputStream replaces any existing target content.
				try (InputStream in = new FileInputStream(BasicHFile.getFile(from));
						OutputStream out = new FileOutputStream(BasicHFile.getFile(toName.getStringValue()))) {
					BasicHFile.copy(in, out);
				}
			}
		} catch (IOException e) {
			throw new ECRException(e);
		}
		return pc + 1;
	}

}
