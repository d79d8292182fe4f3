/*
 * Process-wide application object that keeps a static reference to itself so static helpers can
 * reach storage paths, connectivity and preference-backed flags without a Context. On creation it
 * starts crash reporting, initialises Preferences, resets the beacon-service flag and clears logs.
 * After that, init must be called with the version data to create the database helper and start
 * text-to-speech. Speech is queued through speak, and completion is forwarded to the top activity
 * for the waiting ECRProgram; toasts likewise go through the top activity.
 */
package pro.zalmelio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.jetbrains.annotations.Contract;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.data.DatabaseHelper;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.services.BeaconService;
import pro.zalmelio.services.LocationService;

/**
 * Crash reports carry only the listed fields, are posted to formUri, and a toast is shown to the
 * user when the crash happens.
 */
@ReportsCrashes(
		customReportContent = {
				ReportField.USER_CRASH_DATE,
				ReportField.ANDROID_VERSION,
				ReportField.PHONE_MODEL,
				ReportField.BRAND,
				ReportField.APP_VERSION_CODE,
				ReportField.STACK_TRACE,
				ReportField.SHARED_PREFERENCES,
				ReportField.LOGCAT,
		},
        formKey = "",
		formUri = "https://reports.example/crash.php",
		mode = ReportingInteractionMode.TOAST,
		resToastText = R.string.crash_toast_text
)

public class ZalmelioApp extends MultiDexApplication implements Constants, TextToSpeech.OnInitListener {
	private int versionCode;
	private String versionName;
	// Filled asynchronously by setAlphabet and null until the server reply arrives.
	private String alphabet;
	// Millisecond timestamp of the last setUserActive call; it is 0 until then, so userIsActive is
	// false at start.
	private long lastInteraction;
	private int rollingNetworkLatency;
	private TextToSpeech tts;
	private HashMap<String, String> ttsHash;
	private int ttsInitStatus;
	// True from a speak call until the utterance finishes or fails; stopSpeaking checks it.
	private boolean speaking;
	private static ZalmelioApp zalmelioApp;

	// Constructor (must be public)
	public ZalmelioApp() {
		// The static getters depend on this assignment, so they only work once Android has built
		// the application object.
		zalmelioApp = this;
	}

	@NonNull
	@Contract(pure = true)
	public static ZalmelioApp getZalmelioApp() {
		return zalmelioApp;
	}

	// Every other path helper builds on this path, which ends in a slash so names can be appended
	// directly; for example, getLog gives the files dir plus "log.txt".
	@NonNull
	public static String getStorage() {
		// App private storage
		return zalmelioApp.getFilesDir().getAbsolutePath() + "/";
	}

	@SuppressWarnings("SameReturnValue")
	@NonNull
	public static String getLog() {
		return getStorage() + "log.txt";
	}

	@SuppressWarnings("SameReturnValue")
	@NonNull
	public static String getCache() {
		return getStorage() + "cache/";
	}

	@SuppressWarnings("SameReturnValue")
	@NonNull
	public static String getTempFiles() {
		return getStorage() + "temp/";
	}

	@SuppressWarnings("SameReturnValue")
	@NonNull
	public static String getPhotos() {
		return getStorage() + "photos/";
	}

	@Override
	public void onCreate() {
		// ACRA is initialised before super.onCreate so that crashes during the rest of start-up
		// are reported.
		ACRA.init(this);
		super.onCreate();
		Preferences.init(getApplicationContext());
		// Reset on every process start so the flag does not carry over from a previous run.
		Preferences.put("System_beaconService", false);
		Logger.deleteLog();
		// isAdmin reads the login status from Preferences, so Preferences.init must run before
		// this line.
		if(isAdmin()) new File(getStorage()  + "cachelog.txt").delete();   // start fresh
	}

	public void stopServices() {
		Logger.log("Stopping services");
		// The stop intents need a Context from the top activity; when there is none, nothing is
		// stopped.
		if(ZalmelioActivity.getTopActivity() != null) {
			stopService(new Intent(ZalmelioActivity.getTopActivity(), BeaconService.class));
			stopService(new Intent(ZalmelioActivity.getTopActivity(), LocationService.class));
		}
	}

	public void setUserActive() {
		lastInteraction = System.currentTimeMillis();
	}

	public void setAlphabet() {
		// Fetches only while no alphabet is stored; calls made before the reply arrives each start
		// a new request.
		if (alphabet == null) HttpSender.getAlphabet(new ActionCompletedListener<String>() {
			public void actionCompleted(String alphabet) {
				ZalmelioApp.this.alphabet = alphabet;
			}
		});
	}

	public String getAlphabet() {
		return alphabet;
	}

	public boolean userIsActive() {
		// active if used in the last 20 seconds
		return System.currentTimeMillis() < (lastInteraction + USER_INACTIVE_TIMEOUT);
	}

	public double getLatitude() {
		// Both coordinates default to 0 when no location has been saved, which cannot be told
		// apart from a real 0.
		return Preferences.getDouble("System_latitude", 0);
	}

	public double getLongitude() {
		return Preferences.getDouble("System_longitude", 0);
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	// Keeps the version info in memory and in Preferences, creates the database helper singleton,
	// and starts the TTS engine, which reports that it is ready later through onInit.
	public void init(int versionCode, String versionName) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		Preferences.put("System_versionCode", versionCode);
		DatabaseHelper.getInstance();
		initTTS();
		// clear the logcat buffer
		try {
			// Runs logcat -c so the LOGCAT field of later crash reports starts from this point; if
			// the process cannot be started, the error is ignored.
			new ProcessBuilder()
					.command("logcat", "-c")
					.redirectErrorStream(true)
					.start();
		} catch(IOException logE) {
			// ignored
		}
	}

	public String getLoginStatus() {
		return Preferences.getString("System_LoginStatus");
	}

	public void setLoginStatus(String loginStatus) {
		Preferences.put("System_LoginStatus", loginStatus);
	}

	public boolean isDebug() {
		// The flag is stored as a string: any non-null value means on, and setDebug writes null to
		// clear it.
		return Preferences.getString("System_debug") != null;
	}

	public void setDebug(boolean debug) {
		Preferences.put("System_debug", debug ? "top" : null);
	}

	public boolean isSimulate() {
		return Preferences.getString("System_simulate") != null;
	}

	public void setSimulate(boolean simulate) {
		Preferences.put("System_simulate", simulate ? "top" : null);
	}

	// Admin only when the stored login status is exactly "A"; null or any other value gives false.
	public boolean isAdmin() {
		return "A".equals(getLoginStatus());
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) zalmelioApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				return activeNetwork.isConnectedOrConnecting();
			}
		}
		return false;
	}

	@SuppressWarnings("SameParameterValue")
	public void toast(final String text) {
        // toasts the given string using the current activity's UI thread
        final ZalmelioActivity currentActivity = ZalmelioActivity.getTopActivity();
        // The toast is dropped when no activity is visible once the UI thread is done with any
        // change of screen.
        if (currentActivity != null) {
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Visibility is checked on the UI thread when the toast is about to be shown,
					// not when it was requested.
					if (currentActivity.isVisible())
						Toast.makeText(currentActivity, text, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@SuppressWarnings("unused")
	public void toast(int message) {
		toast(getResources().getString(message));
	}

	public void initTTS() {
		ttsHash = new HashMap<>();
		// The engine starts asynchronously and calls onInit on this object.
		TextToSpeech ttsInit = new TextToSpeech(this, this);
		// Audio goes to the music stream, and every utterance shares the same id.
		ttsHash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
		ttsHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utid");
		tts = ttsInit;
	}

	@Override
	public void onInit(int status) {
		ttsInitStatus = status;
	}

	public void speak(String spoken, final ECRProgram program) {
		if (tts != null) {
			if (ttsInitStatus == TextToSpeech.SUCCESS) {
				// Each call installs a new listener that replaces the previous one, so only the
				// program from the latest speak call is notified.
				tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
					@Override
					public void onStart(String utteranceId) {
					}

					@Override
					public void onDone(String utteranceId) {
						speaking = false;
						ttsDone(program);
					}

					@Override
					public void onError(String utteranceId) {
						speaking = false;
						ttsDone(program);
					}
				});
			}
			// QUEUE_ADD appends to anything already being spoken instead of interrupting it.
			tts.speak(spoken, TextToSpeech.QUEUE_ADD, ttsHash);
			speaking = true;
		}
	}

	// Lets the top activity resume the given program; with a null program or no activity, nothing
	// is forwarded.
	private void ttsDone(ECRProgram program) {
		if (program != null) {
			final ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
			if (activity != null) activity.ttsDone(program);
		}
	}

	public void stopSpeaking() {
		// stop also discards any queued utterances.
		if (tts != null && speaking) tts.stop();
	}

	public boolean isPlugged() {
		// Passing a null receiver returns the sticky battery broadcast without registering
		// anything.
		Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		// AC, USB and wireless all count as plugged in; the -1 default counts as unplugged.
		return (chargePlug == BatteryManager.BATTERY_PLUGGED_AC || chargePlug == BatteryManager.BATTERY_PLUGGED_USB
				|| chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS);
	}
}
