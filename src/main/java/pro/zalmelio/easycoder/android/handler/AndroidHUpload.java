package pro.zalmelio.easycoder.android.handler;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHUpload extends ECHHandler {
	private static final long serialVersionUID = 1L;

	private final ECVSpec server;
	
	public AndroidHUpload(int programLine, ECVSpec server) {
		super(programLine);
		this.server = server;
	}

	@Override
	public int execute() throws ECRException {
		// The server is stored before the picker opens; nothing about it travels with the intent.
		// Kept apart from System_server, the app's own server
		Preferences.put("System_uploadServer", server.getStringValue());
		
		Activity activity = ZalmelioActivity.getTopActivity();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The choice comes back to the top activity's onActivityResult under request code 100.
		activity.startActivityForResult(intent, 100);
		// Execution continues at once without waiting for an image to be picked.
		return pc+1;
	}

}
