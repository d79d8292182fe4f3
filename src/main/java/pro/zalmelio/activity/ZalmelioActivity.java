package pro.zalmelio.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.ActivityResult;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.Tools;
import pro.zalmelio.data.DBCache;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.graphics.core.Utils;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupGetInputValue;
import pro.zalmelio.popup.PopupListScripts;
import pro.zalmelio.popup.PopupMessage;
import pro.zalmelio.popup.PopupScriptManager;
import pro.zalmelio.popup.PopupWait;
import pro.zalmelio.services.AlarmReceiver;
import pro.zalmelio.services.BeaconService;
import pro.zalmelio.services.LocationService;

/**
 * Abstract base for the app's screens. A static list tracks every live instance. The first
 * instance to pass setup runs the shared startup (storage, login, services), and each subclass
 * supplies its own setupActivity.
 */
@RuntimePermissions
public abstract class ZalmelioActivity extends AppCompatActivity
		implements Constants {
	private static boolean initialised = false;
	private static boolean visible = false;
	private static boolean showingPage = false;
	/**
	 * Newest activity first: onCreate inserts at index 0 and onDestroy removes, so the list holds
	 * only activities not yet destroyed.
	 */
	private static List<ZalmelioActivity> activities = new ArrayList<>();
	private static Intent locationIntent;
	protected String name;
	protected String shortcode;
	protected ZalmelioApp app;
	protected TextView statusView;
	protected boolean uiRefreshDisable;
	protected List<Page> pageList = new ArrayList<>();
	private String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CAMERA };
	private ClipboardManager myClipboard;
	private Set<Long> hiddenPages = new TreeSet<>();
	private List<String> messages = new ArrayList<>();
	private Script script;
	private Page currentPage;
	private String latitude;
	private String longitude;
	private String uploadedImage;
	private int screenWidth;
	private int screenHeight;
	private boolean portrait;
	private Map<String, String> attributes = new HashMap<>();
	private String toSpeak;
	private MediaPlayer mp;
	private boolean speaking;
	private PopupListScripts listScripts;
	private int onEndSpeakCb;
	/**
	 * Returns the newest activity that is not finishing, or null when there is none. Callers such
	 * as the location-service helpers rely on this null check.
	 */
	public static ZalmelioActivity getTopActivity() {
		for (int n = 0; n < activities.size(); n++) {
			ZalmelioActivity a = activities.get(n);
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Index 0 is the newest activity; an index at or beyond the list size gives null.
	 */
	public static ZalmelioActivity getActivity(int n) {
		return activities.size() > n ? activities.get(n) : null;
	}

	public static int getActivityCount() {
		return activities.size();
	}

	/**
	 * Parses page data made of "name=value" lines into a map. Lines with no '=' or with '=' as the
	 * first character are skipped. A value that is empty after Tools.urlDecode is dropped. A
	 * repeated name keeps the last value. For example, "a=1", "=x" and "b=" yield only a -> 1.
	 */
	public static Map<String, String> getAttributes(String pagedata) {
		Map<String, String> result = new HashMap<>();
		try {
			BufferedReader br = new BufferedReader(new StringReader(pagedata));
			String line;
			while ((line = br.readLine()) != null) {
				int equals = line.indexOf("=");
				if (equals > 0) {
					String name = line.substring(0, equals);
					String value = Tools.urlDecode(line.substring(equals + 1));
					if (!value.isEmpty()) {
						result.put(name, value);
					}
				}
			}
			br.close();
		} catch (IOException e) {
			// Ignore this - function returns the attributes read so far
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inserting at the front keeps the newest activity first, which getTopActivity depends on.
		activities.add(0, this);
		app = ZalmelioApp.getZalmelioApp();

		// Screen dimensions
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int topOffset;
		// Fixed pixel offset taken off the screen height, per density bucket: low 19, high 38, any
		// other 25. For example, a high-density screen 800 pixels tall gives screenHeight 762.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			topOffset = LOW_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			topOffset = HIGH_DPI_STATUS_BAR_HEIGHT;
			break;
		default:
			topOffset = MEDIUM_DPI_STATUS_BAR_HEIGHT;
		}
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - topOffset;
		// Orientation is judged on the reduced height, so a nearly square screen can count as
		// landscape.
		portrait = screenHeight > screenWidth;

		setUserActive();

		// Set up clipboard manager
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// Only permissions not yet granted are requested. If none are missing, setup continues at
		// once. Otherwise it continues from onRequestPermissionsResult.
		List<String> permissionsToRequest = new ArrayList<>();
		for (int n = 0; n < permissions.length; n++) {
			String permission = permissions[n];
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				// Permission not available so add it to the list of permissions to request
				permissionsToRequest.add(permission);
			}
		}
		if (permissionsToRequest.isEmpty()) {
			continueSetup();
		} else {
			ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 100);
		}

		// Set up tick events
		BroadcastReceiver tickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
				}
			}
		};
		registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ZalmelioActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
		// Setup continues after onCreate's own request (100) whatever its outcome, so it also runs
		// when permissions are denied; the camera request's result is the dispatcher's alone.
		if (requestCode == 100)
			continueSetup();
	}

	/**
	 * Later activities only run setupActivity. Until the login response sets initialised, each new
	 * activity takes the one-time path.
	 */
	private void continueSetup() {
		if (initialised) {
			setupActivity();
		} else {
			// Create the folder where image files will be stored.
			new File(ZalmelioApp.getStorage()).mkdirs();

			// Since this is the first activity to be initialised, do the common initialisations
			int versionCode = 0;
			String versionName = "";
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionCode = pInfo.versionCode;
				versionName = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// Ignore this error - versionCode and versionName are set as above;
			}
			// A version code of 0 means the package info could not be read. The dialog's button
			// finishes the activity, and app.init is skipped, but login below still runs either
			// way.
			if (versionCode == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog alert = builder.create();
				alert.setTitle("Startup error");
				alert.setMessage("Version number cannot be determined - please restart Zalmelio Pro.");
				alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
				alert.show();
			} else {
				app.init(versionCode, versionName);
			}
			HttpSender.login(new ActionCompletedListener<String>() {
				@Override
				public void actionCompleted(String pagedata) {
					// The response is space-separated and the first token selects the branch. For
					// "login", tokens are status, version number, nickname and message; the first
					// character of the last two is dropped before decoding. For "register", more
					// than three tokens are needed (id, password, status), and any parse failure
					// is ignored.
					String[] tokens = pagedata.split(" ");
					switch (tokens[0]) {
					case "login":
						String loginStatus = tokens[1];
						int version = Integer.parseInt(tokens[2]);
						String nickname = Tools
								.urlDecode(tokens[3].substring(1));
						String message = Tools.urlDecode(tokens[4].substring(1));
						app.setLoginStatus(loginStatus);
						checkVersion(version);
						Preferences.put("System_nickname", nickname);
						if (!message.isEmpty()) {
							Logger.log("Message: " + message);
							addMessage(message);
						}
						app.setAlphabet();
						break;
					case "register":
						if (tokens.length > 3) {
							try {
								Preferences.put("System_id",
										Integer.parseInt(tokens[1]));
								Preferences.put("System_password",
										Integer.parseInt(tokens[2]));
								app.setLoginStatus(tokens[3]);
							} catch (Exception e) {
							}
						}
						break;
					default:
						// An unrecognised reply finishes this activity, yet the code after the
						// switch still starts services and marks setup done.
						toast("Unable to start Zalmelio Pro - please try again.");
						finish();
					}
					// Runs for every branch of the switch, so services start and initialised is
					// set whatever the server replied.
					startServices();
					initialised = true;
				}
			});
		}
	}

	/**
	 * One-time service startup after login. It keeps the location intent in a static field for the
	 * start and stop helpers and asks the user to enable GPS if it is off. The beacon service
	 * starts only with Bluetooth permission. It also arms the wake-up alarm.
	 */
	private void startServices() {
		// Initialise location service
		locationIntent = new Intent(getApplicationContext(),
				LocationService.class);
		locationIntent.addCategory(Intent.CATEGORY_DEFAULT);

		new DBCache().cleanup();

		// Initialise location manager
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Cause an alert dialog to appear if Location Services is not enabled
		boolean gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			buildAlertMessageNoGps();
		}

		// Initialise beacon service
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)
				== PackageManager.PERMISSION_GRANTED) {
			Logger.log("Start the beacon service");
			startService(new Intent(this, BeaconService.class));
		}
		setTenMinuteAlarm(this.getBaseContext());

		startService(locationIntent);

		String startupScripts = Preferences.getString("System_startupScripts",
				"");
		if (app.isAdmin() && startupScripts.length() > 0) {
			runOnUiThread(() -> new PopupMessage(null, this, "StartupScripts", startupScripts, null));
		}
		// Each startup script runs as a tapped bookmark runs it
		for (String shortcode : startupScripts.split("\n"))
			runShortcodePage(shortcode.trim());

		// Posted to the UI thread so setupActivity runs there whatever thread delivered the login
		// response.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setupActivity();
			}
		});
	}

	/**
	 * Use the AlarmManager to enable the alarm to invoke an AlarmReceiver to
	 * wake the device in 10 minutes.
	 * 
	 * @param context
	 */
	public static void setTenMinuteAlarm(Context context) {
		// Retrieve a PendingIntent that will perform a broadcast
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		// The fixed data URI, together with request code 0, identifies this PendingIntent.
		// FLAG_CANCEL_CURRENT then replaces any earlier one, so repeated calls leave a single
		// pending alarm.
		alarmIntent.setData(Uri.parse(TEN_MINUTE_WAKEUP));
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Start the AlarmManager
		am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600 * 1000, pendingAlarmIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// visible is static and shared by all activities, so it holds whichever pause or resume
		// happened last.
		visible = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Start the location service.
	 */
	public static void startLocationService() {
		// locationIntent is set only in startServices. Before that, this passes null to
		// startService.
		ZalmelioActivity topActivity = getTopActivity();
		if (topActivity != null) {
			topActivity.startService(locationIntent);
		}
	}

	/**
	 * Stop location service
	 */
	public static void stopLocationService() {
		ZalmelioActivity topActivity = getTopActivity();
		if (topActivity != null) {
			topActivity.stopService(locationIntent);
		}
	}

	/**
	 * Build a message for the GPS alert dialog.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.noGPS_1) + getString(R.string.noGPS_2) + getString(R.string.noGPS_3))
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									final int id) {
								startActivity(new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								dialog.cancel();
							}
						});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// Show the dialog on the UI thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}

	/**
	 * Inform the user that Bluetooth was not detected
	 */
	protected void buildAlertMessageNoBluetooth() {
		final AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.noBT_1) + getString(R.string.noBT_2))
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									final int id) {
								startActivity(new Intent(
										android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
								dialog.cancel();
							}
						});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// Show the dialog on the UI thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}

	/**
	 * Goes through the generated PermissionsDispatcher, which checks the camera permission, may
	 * show the rationale below, and then calls startCamera.
	 */
	public void startCameraWithCheck(ActionCompletedListener listener) {
		ZalmelioActivityPermissionsDispatcher.startCameraWithCheck(this, listener);
	}

	@NeedsPermission(Manifest.permission.CAMERA)
	void startCamera(ActionCompletedListener listener) {
		// Only reports completion, with a null value; the caller does the camera work.
		if (listener != null) {
			listener.actionCompleted(null);
		}
	}

	@OnShowRationale(Manifest.permission.CAMERA)
	void showRationaleForCamera(final PermissionRequest request) {
		new AlertDialog.Builder(this)
				.setMessage("Access to camera is required")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						request.proceed();
					}
				})
				.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						request.cancel();
					}
				})
				.show();
	}

	/**
	 * Verifies the version of this application
	 *
	 */
	public void checkVersion(int version) {
		// Only when the server reports a newer version than the installed one. The dialog's only
		// button finishes this activity.
		if (version > app.getVersionCode()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(ZalmelioActivity.this)
							.setTitle(R.string.newVersionAvailable)
							.setMessage(getString(R.string.version))
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											finish();
										}
									})
							.setIcon(android.R.drawable.ic_dialog_alert).show();
				}
			});
		}
	}

	/**
	 * Function to report that the user has generated some action
	 */
	@Override
	public void onUserInteraction() {
		app.setUserActive();
	}

	protected void setUserActive() {
		app.setUserActive();
	}

	protected void addMessage(String message) {
		messages.add(message);
	}

	/**
	 * Get a message from the list of messages this Activity instance has
	 * received
	 *
	 * @return the next message waiting or null if there isn't one
	 */
	protected String getNextMessage() {
		// Messages come out in the order they were added (first in, first out).
		return messages.size() > 0 ? messages.remove(0) : null;
	}

	/**
	 * Only one result listener is kept, so each call replaces the previous one. onActivityResult
	 * passes every request code to it and does not call super.
	 */
	public void startActivityForResult(Intent data, int operation, ActivityResult listener) {
		activityResult = listener;
		super.startActivityForResult(data, operation);
	}

	private ActivityResult activityResult;

	@Override
	protected void onActivityResult(int operation, int result, Intent data) {
		if (activityResult != null) {
			activityResult.onActivityResult(operation, result, data);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Script getScript() {
		return script;
	}

	public void setScript(Script script) {
		this.script = script;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public Set<Long> getHiddenPages() {
		return hiddenPages;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public boolean isPortrait() {
		return portrait;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isShowingPage() {
		return showingPage;
	}

	public void setShowingPage(boolean showingPage) {
		// Writes the static flag, so the value is shared by every activity. getPage consults it.
		ZalmelioActivity.showingPage = showingPage;
	}

	public void browseShortcodePage(String shortcode) {
		Intent browseIntent = new Intent(this, HTMLViewer.class);
		browseIntent.putExtra("content", "https://app.example/" + shortcode);
		startActivity(browseIntent);
	}

	public void runShortcodePage(String shortcode) {
		if (shortcode != null && !shortcode.isEmpty()) {
			HttpSender.getPageFromShortcode(shortcode, new ActionCompletedListener<String>() {
				@Override
				public void actionCompleted(String pagedata) {
					Intent mapIntent = new Intent(ZalmelioActivity.this, PageViewer.class);
					mapIntent.putExtra("pagedata", pagedata);
					startActivity(mapIntent);
				}
			});
		}
	}

	public void requestRefresh(final ActionCompletedListener<Integer> listener) {
		runOnUiThread(new Runnable() {
			@Override
	        public void run() {
	        	refresh();
				if (listener != null) {
					listener.actionCompleted(0);
				}
			}
		});
	}

	/**
	 * Send an email to the Zalmelio Pro administration team
	 */
	protected void sendQueryEmail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@app.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, "Query to Zalmelio Pro");
		i.putExtra(Intent.EXTRA_TEXT, "(your message here)");
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			toast("There are no email clients installed.");
		}
	}

	/**
	 * Issue an internal vibration command
	 */
	protected void vibrate() {
		// The Runnable is run directly on the calling thread, not posted. The pattern waits 0 ms,
		// then vibrates 100 ms, pauses 200 ms and vibrates 200 ms. -1 means no repeat.
		new Runnable() {
			@Override
			public void run() { // Vibration code
				final long[] pattern = { 0, 100, 200, 200 };
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(pattern, -1);
			}
		}.run();
	}

	public void hidePage(Page page) {
		// Page ids form a set, so hiding the same page twice has no further effect.
		hiddenPages.add(page.pageId);
		requestRefresh(null);
	}

	public Page getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Page currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Record locally on cache and at the server a new or changed image
	 *
	 * @param context
	 *            indicates what operation to perform when the image has been
	 *            saved. Handled values are 1 and 3.
	 * @param pageId
	 *            of picture or 0 if it is a new page.
	 * @param picturePath
	 *            is a temporary file from which the image is obtained.
	 * @param listener
	 *            is notified when the upload popup closes.
	 */
	public void saveImage(final int context, final long pageId,
			final String picturePath, final ActionCompletedListener<String> listener) {
		// If the file cannot be decoded or preparePhoto returns null, nothing happens and the
		// listener is never called.
		Bitmap imageBitmap = BitmapFactory.decodeFile(picturePath);
		imageBitmap = Utils.preparePhoto(imageBitmap);
		if (imageBitmap != null) {
			// We have a photo!
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 75. The stream is in memory, so close has no effect on the bytes
			// read later.
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			try {
				baos.close();
			} catch (IOException e) {
				Logger.log("Image failed to compress.", e);
			}
			// See if we can get location from the file.
			// Extract the latitude and longitude
			try {
				// The EXIF coordinates go into fields. If reading fails, the values from an
				// earlier call are left in place.
				ExifInterface exif = new ExifInterface(picturePath);
				// The tags hold degrees, minutes and seconds as rationals; getLatLong gives decimal
				// degrees, south and west negative
				float[] latLong = new float[2];
				boolean located = exif.getLatLong(latLong);
				latitude = located ? String.valueOf(latLong[0]) : null;
				longitude = located ? String.valueOf(latLong[1]) : null;
			} catch (IOException e) {
				// Ignore this
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final PopupWait popup = new PopupWait(null,
							ZalmelioActivity.this, "Image Uploader",
							"Please wait while I upload the image...",
							"Continue", new PopupClosedListener() {
						@Override
						public void popupClosed(int option) {
							if (listener != null) {
								listener.setValue(getValue());
								listener.actionCompleted(uploadedImage);
							}
						}
					});

					String imageData = Base64.encodeToString(baos.toByteArray(),
							Base64.DEFAULT);
					// An existing current page is reused as is, and then the pageId argument is
					// not applied.
					if (currentPage == null) {
						currentPage = new Page();
						currentPage.pageId = pageId;
					}
					if (latitude != null && longitude != null) {
						// Use latitude and longitude from file
						currentPage.latitude = Double.parseDouble(latitude);
						currentPage.longitude = Double.parseDouble(longitude);
					} else {
						// Set from current location
						currentPage.latitude = app.getLatitude();
						currentPage.longitude = app.getLongitude();
					}
					HttpSender.saveImage(context, currentPage, imageData, new ActionCompletedListener<String>() {
						@Override
						public void actionCompleted(String response) {
							// Now make the cached version and, using the
							// URL from the server, add to the DBCache
							// Context 1 expects a reply of the form "id|image|Xshortcode" (X is
							// dropped) and caches the image before stopping the popup. Context 3
							// stops the popup at once. Any other value leaves the popup waiting.
							switch (context) {
							case CONTEXT_IMAGE:
								String[] tokens = response.split("\\|");
								if (currentPage != null) {
									currentPage.pageId = Long.parseLong(tokens[0]);
									currentPage.image = tokens[1];
									currentPage.shortcode = tokens[2].substring(1);
								}
								popup.getListener().setValue(currentPage.image);
								Cache.getImage(0, currentPage.image, true,
										new ActionCompletedListener<Integer>() {
											@Override
											public void actionCompleted(
													Integer value) {
												popup.stop(getString(R.string.image_uploaded));
											}
										});
								break;
							case CONTEXT_AVATAR:
								popup.stop(getString(R.string.image_uploaded));
								break;
							}
						}
					});
				}
			});
		}
	}

	public void checkIfTextEditNeeded() {
		// This is overridden
	}

	protected void getPage(long pageId) {
		HttpSender.getPage(pageId, true, new ActionCompletedListener<String>() {
			@Override
			public void actionCompleted(String pagedata) {
				// The viewer opens only while no page is showing. The flag is static, so this
				// covers all activities.
				if (!showingPage) {
					Intent getPageIntent = new Intent(ZalmelioActivity.this, PageViewer.class);
					getPageIntent.putExtra("pagedata", pagedata);
					startActivity(getPageIntent);
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(2000);
							} catch (InterruptedException e) {
								// Ignore this
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Post the next message in the message queue.
	 *
	 */
	public void postNextMessage() {
		final String message = getNextMessage();
		if (message != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new PopupMessage(null, ZalmelioActivity.this,
							"PopupMessage from Zalmelio Pro", message, null);
				}
			});
		}
	}

	/**
	 * Empty, to be overridden with activity-specific refresh code
	 */
	protected void refresh() {
	}

	public void setStatusText(String text) {
		statusView.setText(text);
	}

	public void toast(String msg) {
		app.toast(msg);
	}

	/**
	 * When text to speech action has completed call any onEndSpeak event but
	 * ensure the Text Editor Form is refreshed.
	 */
	public void ttsDone(ECRProgram program) {
		// A callback id of 0 or less means no onEndSpeak handler has been registered.
		if (onEndSpeakCb > 0 && program != null) {
			program.addQueue(onEndSpeakCb);
		}
		speaking = false;
		requestRefresh(null);
	}

	protected boolean isSpeaking() {
		return speaking;
	}

	protected void setSpeaking(boolean speaking) {
		this.speaking = speaking;
	}

	public void getMyAttributes(String pagedata) {
		attributes = getAttributes(pagedata);
	}

	/**
	 * @param name
	 *            - the name of the attribute required from the page data
	 * @return the value of the attribute as a string or "" if the attribute has
	 *         not been set
	 */
	public String getAttribute(String name) {
		String result = attributes.get(name);
		return result == null ? "" : result;
	}

	/**
	 * Utility function to help the activity compute sizes in pixels of items
	 * drawn on the screen
	 *
	 * @param dip
	 *            the size in device-independent pixels (10 being a good
	 *            starting value)
	 * @return the size in pixels
	 */
	public int dip2px(double dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel for positive sizes. For
		// example, 10 dip at density 2.0 gives 20, and at 1.5 gives 15.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	protected String ifNotEmpty(String str, String start) {
		return str.isEmpty() ? start : str;
	}

	/**
	 * Determine from the end of the URL whether it appears to be the URL of an
	 * image
	 *
	 * @param url
	 *            the URL to be examined
	 * @return true if it is an image URL
	 */
	protected boolean isImageUrl(String url) {
		boolean result = false;
		int dot = url.lastIndexOf('.');
		// Requiring the dot at index 1 or later means a name that only starts with a dot is not
		// treated as an image. The match ignores case but needs the extension at the very end. For
		// example, "a.JPG" passes and "a.png?v=1" does not.
		if (dot >= 1) {
			String type = url.substring(dot + 1).toLowerCase();
			switch (type) {
			case "jpg":
			case "jpeg":
			case "png":
			case "gif":
				result = true;
				break;
			}
		}
		return result;
	}

	public void speak(String str, final ECRProgram program, final int cb) {
		toSpeak = str;
		// When the activity is hidden and the program's setting is not "always", nothing is
		// spoken, but the callback is still queued. program must not be null here.
		if (!isVisible()
				&& !"always".equals(program.getSpeechSetting())) {
			// Since activity is not visible, don't speak but execute the
			// event handler
			if (cb > 0) {
				program.addQueue(cb);
			}
		} else {
			speak(program, cb);
		}
	}

	private void speak(final ECRProgram program, final int cb) {
		// URLs are fetched through the cache and played, and the callback is queued when playback
		// ends or cannot start. Plain text goes to the app's speech engine, and the callback is
		// queued at once rather than at the end. Empty text does nothing and queues nothing.
		if (toSpeak.startsWith("http://") || toSpeak.startsWith("https://")) {
			Cache.getAudio(0, toSpeak, false,
					new ActionCompletedListener<String>() {
						@Override
						public void actionCompleted(String obj) {
							try {
								mp = new MediaPlayer();
								mp.setDataSource(obj);
								mp.prepare();
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										setSpeaking(false);
										if (cb > 0) {
											program.addQueue(cb);
										}
									}
								});
								setSpeaking(true);
								mp.start();
							} catch (Exception e) {
								// The script goes on as it does when the audio ends
								Logger.log("Unable to play " + obj, e);
								mp.release();
								if (cb > 0) {
									program.addQueue(cb);
								}
							}
						}
					});
		} else {
			if (!toSpeak.isEmpty()) {
				app.speak(toSpeak, program);
				setSpeaking(true);
				if (cb > 0) {
					program.addQueue(cb);
				}
			}
		}
	}

	protected void speak(ECRProgram program) {
		speak(program, 0);
	}

	protected void stopSpeaking() {
		// Stopping follows the kind of the last text: URL audio stops the media player, and
		// anything else stops the speech engine.
		if (toSpeak != null
				&& (toSpeak.startsWith("http://") || toSpeak
						.startsWith("https://"))) {
			if (mp != null) {
				mp.stop();
			}
		} else {
			app.stopSpeaking();
		}
		setSpeaking(false);
	}

	public void onEndSpeak(int cb) {
		onEndSpeakCb = cb;
	}

	/**
	 * The value is stored for getOnResponse to return.
	 */
	public void onResponse(int response) {
		onResponseCb = response;
	}
	
	private int onResponseCb;
	
	public int getOnResponse() {
		return onResponseCb;
	}

	protected String getToSpeak() {
		// Normalises null to "" so callers never receive null.
		if (toSpeak == null) {
			toSpeak = "";
		}
		return toSpeak;
	}

	protected void setToSpeak(String spoken) {
		this.toSpeak = spoken;
	}

	/**
	 * Pop up a list of running scripts
	 */
	protected void manageScripts() {
		// Shows the running scripts. Closing the manager popup terminates the chosen script,
		// whatever result it returns.
		if (Script.getScripts().size() > 0) {
			listScripts = new PopupListScripts(null, this,
					new PopupClosedListener() {
						@Override
						public void popupClosed(int result) {
							final Script script = listScripts.getScript(result);
							if (script != null) {
								new PopupScriptManager(null,
										ZalmelioActivity.this,
										new PopupClosedListener() {
											@Override
											public void popupClosed(int result) {
												script.terminate();
											}
										});
							}
						}
					});
		} else {
			new PopupMessage(null, this, "Scripts", "No scripts are running",
					null);
		}
	}

	protected void getLocation() {
		// Copies the current position as latitude and longitude separated by one space.
		ClipData myClip = ClipData.newPlainText("text",
				app.getLatitude() + " " + app.getLongitude());
		myClipboard.setPrimaryClip(myClip);
	}

	protected void getBarcode() {
		List<ZalmelioListItem> myList = new ArrayList<>();
		ArrayList<String> items = new ArrayList<>(Arrays.asList("OK", "Cancel"));
		for (String item : items) {
			myList.add(new ZalmelioListItem(item));
		}

		// The barcode name comes from the stored System_id.
		final String url = "https://app.example/qr/" + Preferences.getInt("System_id") + ".png";

		new PopupGetInputValue(null, getTopActivity(), "Barcode",
				"This will create a barcode for the text you enter here.\n" +
						"The URL of the barcode will be " + url + " and this will be copied to the clipboard. " +
						"The barcode will be overwritten at some point, so be sure to load it into a browser and save it.",
				null, myList,
				new PopupClosedListener() {
					@Override
					public void popupClosed(int result) {
						// Result 0 and 1 follow the order of the "OK" and "Cancel" items above.
						// The link is copied to the clipboard only after the server call
						// completes.
						switch (result) {
							case 0:
								// OK
								HttpSender.getBarcode(Tools.urlEncode(getValue()), new ActionCompletedListener<String>() {
									@Override
									public void actionCompleted(String action) {
										ClipData myClip = ClipData.newPlainText("text", url);
										myClipboard.setPrimaryClip(myClip);
									}
								});
								break;
							case 1:
								// Cancel
								break;
						}
					}
				});
	}

	public ClipboardManager getClipboard() {
		return myClipboard;
	}

	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}

	/**
	 * Sets up this (potentially unique) Activity.
	 *
	 */
	protected abstract void setupActivity();
}
