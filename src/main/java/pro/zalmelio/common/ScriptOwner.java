package pro.zalmelio.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.IOException;
import java.util.List;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.activity.LogViewer;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.data.DBScripts;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.compiler.ECScriptLines;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.runtime.ECRScriptLine;
import pro.zalmelio.easycoder.util.ECBase64;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupDebug;

/**
 * This class has all the methods that EasyCoder needs to do its job.
 */
public class ScriptOwner {
	
	// Whether or not there was an error during the execution of a script.
	private static boolean error;
	
	/**
	 * A method to print messages to system out. 
	 */
	public static void systemOut(String message) {
		Logger.log(message);
	}
	
	/**
	 * A method called when the compiler fails. 
	 */
	public static void compileFailed() {
		toast("EasyCoder compile failed");
		failed();
	}
	
	/**
	 * A method called when the runtime fails. 
	 */
	public static void runtimeFailed() {
		toast("EasyCoder runtime failed");
		failed();
	}
	
	/**
	 * A generic method for failure. 
	 */
	private static void failed() {
		// This needs a top activity to exist, otherwise it fails with a null pointer.
		Intent intent = new Intent(ZalmelioActivity.getTopActivity(), LogViewer.class);
		intent.putExtra("scroll", true);
		ZalmelioActivity.getTopActivity().startActivity(intent);
		error = true;
	}
	
	/**
	 * A method to log exceptions. 
	 */
	public static void log(Exception e) {
		Logger.log("Fatal Error", e);
		error = true;
	}
	
	/**
	 * 
	 * A method to run something on the UI Thread. Handy for methods that call back to EasyCoder on
	 * another thread, but we want to handle it on the UI thread. 
	 * 
	 * @param runnable the runnable to be run
	 */
	public static void runOnUiThread(Runnable runnable) {
		// If there is no top activity the runnable is silently dropped.
		ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
		if(activity != null){
			activity.runOnUiThread(runnable);
		}
	}

	public static void setTitle(String title) {
		ZalmelioActivity.getTopActivity().setTitle(title);
	}
	
	public static void setStatus(final String status) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ZalmelioActivity.getTopActivity().setStatusText(status);
			}
		});
	}
	
	public static void onOption(int callback) {
		ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
		if (activity instanceof AbstractScriptActivity) ((AbstractScriptActivity) activity).onOption(callback);
	}
	
	public static void onResponse(int callback) {
		ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
		if (activity != null) activity.onResponse(callback);
	}
	
	public static float getDensity() {
		return ZalmelioActivity.getTopActivity().getResources().getDisplayMetrics().density;
	}
	
	public static void setOptionMenu(List<ECVSpec> list) {
		ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
		if (activity instanceof AbstractScriptActivity) ((AbstractScriptActivity) activity).setOptionMenu(list);
	}
	
	public static void speak(String message, ECRProgram program, int onEndSpeak) {
		ZalmelioActivity.getTopActivity().speak(message, program, onEndSpeak);
	}
	
	public static void onEndSpeak(int callback) {
		ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
		if (activity != null) activity.onEndSpeak(callback);
	}
	
	public static boolean isError(){
		return error;
	}
	
	public static double getLatitude() {
		// Returns 0.0 when no position has been stored yet.
		return Preferences.getDouble("System_latitude", 0.0);
	}
	
	public static double getLongitude() {
		return Preferences.getDouble("System_longitude", 0.0);
	}
	
	public static void queue(final ECRProgram program, int pc) {
		program.addQueue(pc);	
	}
	
	public static void debug(String message, final ECRProgram program, final int nextPC) {
		ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
		new PopupDebug(program, activity, message, new PopupClosedListener() {
			@Override
			public void popupClosed(int response) {
				switch (response) {
				// Both responses resume the program at nextPC, and OPTION_RUN also turns tracing off.
				// Any other response leaves the program stopped.
				case Constants.OPTION_STEP:
					program.addQueue(nextPC);
					break;
				case Constants.OPTION_RUN:
					program.trace("off");
					program.addQueue(nextPC);
					break;
				}
			}
		});
	}
	
	public static String getCache() {
		return ZalmelioApp.getCache();
	}
	
	public static String invoke(String msg, ECRProgram program, int pc) {
		// The message is "method param". Only the second token is used, and it is URL-decoded so
		// it can carry spaces. A toast resumes at pc straight away, while an alert resumes only
		// once OK is pressed.
		String[] parts = msg.split(" ");
		String method = parts[0];
		String param = null;
		if (parts.length > 1) {
			param = Tools.urlDecode(parts[1]);
		}
		if (method.equals("toast")) {
			queue(program, pc);
			toast(param);
		} else if (method.equals("alert")) {
			alert(program, param, pc);
		}
		return null;
	}
	
	/**
	 * This is the 'entry point' method for EasyCoder. 
	 */
	public static void runScript(final ECRProgram parent, final long pageId, final int owner, final String name, final String shortcode,
								 final String source, final List<ECHHandler> parentExports, final ECHModule module, final int onFinished) {
		final DBScripts dbScripts = new DBScripts();	
		try {			
			ECRScriptLine[] scriptLines = ECScriptLines.getScriptLines(source, true);
			if (scriptLines == null) {
				throw new IOException("Empty script");
			}
			ECRProgram program = null;
			String[] retrieved = dbScripts.getScript(pageId);
			// The stored compiled program is reused only for non-admins when it is non-empty, its
			// source matches exactly, it decodes, and it was built with the current version code.
			// Otherwise the script is recompiled.
			if(ZalmelioApp.getZalmelioApp().isAdmin() || retrieved == null || retrieved[DBScripts.COMPILED].isEmpty() || !source.equals(retrieved[DBScripts.SOURCE])){
				program = compileScript(name, scriptLines);
			} else {
				program = (ECRProgram) ECBase64.decodeToObject(retrieved[DBScripts.COMPILED]);
				if (program == null) {
					program = compileScript(name, scriptLines);
				} else if (program.getZalmelioVersion() != Preferences.getInt("System_versionCode")) {
					program = compileScript(name, scriptLines);
				}
			}
			// Any running script with the same name is stopped first, so the cache holds one
			// script per name.
			Script script = Script.getScript(name);
			if (script != null) {
				script.terminate();
			}
			if (program != null) {
				final Script newScript = new Script(name, parent, program);
				
				// Set the page variables into the program
				Page page = new Page();
				page.pageId = pageId;
				page.owner = owner;
				page.name = name;
				page.source = source;
				page.shortcode = shortcode;
				program.setPage(page);
				
				// Set the script into the program and assign other necessary variables.
				program.setScript(newScript);
				program.setOnFinished(onFinished);
				program.setZalmelioVersion(Preferences.getInt("System_versionCode"));
				// This must come before Script.addScript, which keys the cache by the program's
				// script name.
				program.setScriptName(name);
				program.setScriptLines(scriptLines);
				program.setParentExports(parentExports);
				if (module != null) module.setModule(program);
				
				// Add the script to our list and run it
				Script.addScript(newScript);
				// This only posts init to the UI thread. Failures in init are reported by toast
				// there and do not reach the catch below.
				runScript(newScript);
				
				// Only top-level scripts are bookmarked; scripts started by another program are
				// not.
				if (parent == null) {
					Script.addBookmark(name, shortcode);
				}
				
				final ECRProgram finalProgram = program;
				// Save the compiled program to the database on a background thread
				new Thread(){
					@Override
					public void run(){
						String compiledScript = ECBase64.encodeObject(finalProgram);
						dbScripts.saveScript(pageId, name, source, compiledScript, "");
					}
				}.start();
				
			} else {
				throw new ECException("I couldn't compile the script");
			}
		} catch (IOException | ECException e) {
			compileFailed();
		}
	}
	
	private static ECRProgram compileScript(String scriptName, ECRScriptLine[] scriptLines) throws ECException {
		ECCompiler compiler = new ECCompiler();
		ECRProgram program = compiler.compile(scriptName, scriptLines);
		program.setPackages(compiler.getPackages());
		return program;
	}
	
	private static void runScript(final Script p){
		if (p != null) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						p.init();
						if(ZalmelioApp.getZalmelioApp().isDebug()){
							toast(p.getName() + " running");
						}
					} catch (ECRException e) {
						toast(p.getName() + " failed to run: " + e.getMessage());
					}
				}
			});
		} else {
			Logger.log("Tried to run a null script");
		}
	}
 	
	public static void alert(final ECRProgram program, String message, final int postAlertPc){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZalmelioActivity.getTopActivity());
		alertDialogBuilder.setTitle("Information");
		alertDialogBuilder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// A pc of 0 means nothing is queued after OK.
				if (postAlertPc != 0) {
					program.addQueue(postAlertPc);
				}
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	public static void getPageForBeacon( Beacon beacon, final ActionCompletedListener<String> listener) {
		HttpSender.getPageForBeacon(beacon, new ActionCompletedListener<String>(){
			@Override
			public void actionCompleted(String response) {
				if(listener != null){
					listener.actionCompleted(response);
				}
			}
		});
	}
	
	public static void toast(String message) {
		ZalmelioApp.getZalmelioApp().toast(message);
	}

}
