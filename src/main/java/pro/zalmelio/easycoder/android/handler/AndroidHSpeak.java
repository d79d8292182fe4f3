/*
 * Speaks a message or changes a speech setting. With a message, ScriptOwner.speak is given pc + 1
 * and execute returns 0, leaving resumption to it. Otherwise the setting is applied when present,
 * and execution moves straight to the next line.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHSpeak extends ECHHandler {
	private static final long serialVersionUID = 1L;

	private ECVSpec message;
	private String setting;
	
	public AndroidHSpeak(int programLine, ECVSpec message) {
		super(programLine);
		this.message = message;
	}

	public AndroidHSpeak(int programLine, String setting) {
		super(programLine);
		this.setting = setting;
	}

	@Override
	public int execute() throws ECRException {
		int returnValue = 0;
		if (message != null) {
			ScriptOwner.speak(message.getStringValue(), program, pc + 1);
		} else{
			if (setting != null) {
				program.setSpeechSetting(setting);
			}
			// Reached even when setting is null, so the empty form simply advances.
			returnValue = pc + 1;
		}
		return returnValue;
	}
}
