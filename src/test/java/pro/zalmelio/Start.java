package pro.zalmelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.QueuedWork;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import pro.zalmelio.common.Preferences;
import pro.zalmelio.stubs.ZalmelioServer;

/**
 * The start: runs the app as a phone would, against the replacement server on this machine, and
 * drives it from a file of user actions (see the README, "Start"). Surefire runs it only when it is
 * named (-Dtest=Start). It does the host's part and no more: the server, the phone's storage (kept
 * in the server's state folder between runs, so a later start finds its sign-in), the permissions
 * the app asks for granted, GPS, Bluetooth LE, a camera app, a gallery and a charging battery, the
 * launcher, the alarms, and Android's part in starting and finishing the activities and services
 * the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
	private final Deque<ActivityController<?>> activities = new ArrayDeque<>();
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	private Application app;
	private int toasts;
	/** What the app last asked another app for, such as the camera app for a picture. */
	private Intent away;

	@Test
	public void start() throws Exception {
		String name = System.getProperty("state");
		File state = name == null ? Files.createTempDirectory("zalmelio-state").toFile() : new File(name);
		Path phone = new File(state, "phone").toPath();
		// Robolectric's data folder for the app, filled before the application is made
		Path data = RuntimeEnvironment.getTempDirectory().createIfNotExists("pro.zalmelio-dataDir");
		copy(phone, data);
		ZalmelioServer server = ZalmelioServer.start(state, 0);
		AppTest.routeHosts(server);
		try {
			app = RuntimeEnvironment.getApplication();
			if (!app.getDataDir().toPath().equals(data.toAbsolutePath()))
				System.out.println("The phone's storage is not kept: Robolectric put the app's data in " + app.getDataDir());
			Preferences.put("System_server", server.getUrl());
			System.out.println("Server " + server.getUrl() + ", state folder " + state.getAbsolutePath());
			String pkg = app.getPackageName();
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
			shadowOf(adapter()).setEnabled(true);
			ComponentName camera = new ComponentName("camera.example", "camera.example.Camera");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
			IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
			Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
			app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED,
					BatteryManager.BATTERY_PLUGGED_USB));
			System.out.println("> launch");
			launch(app.getPackageManager().getLaunchIntentForPackage(pkg));
			settle(3000);
			show();
			for (String line : Files.readAllLines(Paths.get(System.getProperty("actions", "actions.txt")))) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				System.out.println("> " + line);
				act(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
				settle(1500);
				show();
			}
		} finally {
			QueuedWork.waitToFinish();
			delete(phone);
			copy(data, phone);
			server.stop();
		}
	}

	private void act(String action, String arg) throws Exception {
		View top = topWindow();
		String[] a = arg.split("\\s+");
		switch (action) {
		case "tap": {
			View v = find(top, arg);
			if (v == null)
				System.out.println("  nothing to tap called " + arg);
			else
				tap(v);
			break;
		}
		case "press": {
			View v = find(top, arg);
			if (v == null)
				System.out.println("  nothing to press called " + arg);
			else
				v.performLongClick();
			break;
		}
		case "menu": {
			// The item of the top screen's options menu with this title
			Activity screen = activities.peek().get();
			RoboMenu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			screen.onPrepareOptionsMenu(menu);
			MenuItem item = null;
			for (int i = 0; i < menu.size(); i++)
				if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(arg))
					item = menu.getItem(i);
			if (item == null)
				System.out.println("  no menu item " + arg);
			else
				screen.onOptionsItemSelected(item);
			break;
		}
		case "type": {
			View v = find(top, a[0]);
			if (v instanceof EditText)
				arg = arg.substring(a[0].length()).trim();
			else
				v = first(top, EditText.class);
			if (v == null)
				System.out.println("  no field to type into");
			else
				((EditText) v).setText(arg);
			break;
		}
		case "choose": {
			AdapterView<?> list = first(top, AdapterView.class);
			int n = Integer.parseInt(a[0]) - 1;
			if (list == null || n < 0 || n >= list.getCount())
				System.out.println("  no item " + arg + " in a list");
			else if (list instanceof AbsSpinner)
				list.setSelection(n);
			else {
				View row = list.getChildAt(n - list.getFirstVisiblePosition());
				list.performItemClick(row != null ? row : list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
			}
			break;
		}
		case "back":
			if (top != null) {
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			break;
		case "link":
			launch(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE));
			break;
		case "location": {
			// The location service asks for fixes at most every 7 s: this one comes 7 s on
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(Double.parseDouble(a[0]));
			l.setLongitude(Double.parseDouble(a[1]));
			l.setAccuracy(5);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
			break;
		}
		case "beacon":
			// An iBeacon advert, heard by every scan from now on as a beacon that stays nearby would be
			shadowOf(adapter().getBluetoothLeScanner()).addScanResult(new ScanResult(adapter().getRemoteDevice(a[0]),
					ScanRecord.parseFromBytes(iBeacon(UUID.fromString(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]))),
					a.length > 4 ? Integer.parseInt(a[4]) : -60, SystemClock.elapsedRealtimeNanos()));
			break;
		case "photo": {
			// The camera app takes the picture in the file and hands it back
			Uri out = away == null ? null : away.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out == null) {
				System.out.println("  the camera app is not open");
				break;
			}
			ParcelFileDescriptor picture = app.getContentResolver().openFileDescriptor(out, "w");
			Files.copy(Paths.get(arg), new FileOutputStream(picture.getFileDescriptor()));
			try {
				picture.close();
			} catch (RuntimeException e) {
				// Robolectric's close needs java.io opened to it; the picture is written by then
			}
			shadowOf(activities.peek().get()).receiveResult(away, Activity.RESULT_OK, null);
			away = null;
			break;
		}
		case "enter": {
			View v = find(top, arg);
			if (v == null)
				System.out.println("  nothing to press Enter in called " + arg);
			else {
				v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			}
			break;
		}
		case "pick": {
			// The gallery app hands back the picture as a content Uri of its own
			if (away == null || !Intent.ACTION_PICK.equals(away.getAction()) && !Intent.ACTION_GET_CONTENT.equals(away.getAction())) {
				System.out.println("  the gallery app is not open");
				break;
			}
			Uri picture = new Uri.Builder().scheme("content").authority(Gallery.AUTHORITY).path(new File(arg).getAbsolutePath()).build();
			shadowOf(activities.peek().get()).receiveResult(away, Activity.RESULT_OK, new Intent().setData(picture));
			away = null;
			break;
		}
		case "touch": {
			// A finger put down and lifted at once at that point
			long down = SystemClock.uptimeMillis();
			float x = Float.parseFloat(a[0]), y = Float.parseFloat(a[1]);
			if (top != null) {
				top.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
				top.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
			}
			break;
		}
		case "alarm": {
			// The clock moves on to the next alarm the app set, which then goes off
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
			if (next == null) {
				System.out.println("  no alarm is set");
				break;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, next.getTriggerAtMs() - System.currentTimeMillis())));
			alarms.fireAlarm(next);
			break;
		}
		case "follow": {
			// The web view on top follows the link, as a tap on it in its page would
			WebView web = first(top, WebView.class);
			if (web == null)
				System.out.println("  no web page to follow a link in");
			else if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg))
				web.loadUrl(arg);
			break;
		}
		case "wait":
			settle((long) (Double.parseDouble(a[0]) * 1000));
			break;
		case "screenshot": {
			if (top == null)
				break;
			Bitmap b = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
			top.draw(new Canvas(b));
			try (FileOutputStream f = new FileOutputStream(arg)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, f);
			}
			System.out.println("  saved " + new File(arg).getAbsolutePath());
			break;
		}
		default:
			System.out.println("  unknown action " + action);
		}
	}

	private static BluetoothAdapter adapter() {
		return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** The phone's gallery: the picture at the Uri's path, with that path in the media store's DATA column. */
	public static class Gallery extends ContentProvider {
		static final String AUTHORITY = "gallery.example";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns == null ? new String[] {MediaStore.Images.Media.DATA} : columns);
			Object[] row = new Object[c.getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = c.getColumnName(i).equals(MediaStore.Images.Media.DATA) ? uri.getPath() : null;
			c.addRow(row);
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Flags, then Apple's manufacturer data: 02 15, the UUID, major, minor and the power at 1 m. */
	private static byte[] iBeacon(UUID uuid, int major, int minor) {
		byte[] b = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				(byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) -59};
		for (int i = 0; i < 8; i++) {
			b[9 + i] = (byte) (uuid.getMostSignificantBits() >> (56 - 8 * i));
			b[17 + i] = (byte) (uuid.getLeastSignificantBits() >> (56 - 8 * i));
		}
		return b;
	}

	/** Taps the view or its nearest tappable parent, else the row of a list it sits in, as a finger would. */
	private static void tap(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.isClickable() || p.hasOnClickListeners()) {
				p.performClick();
				return;
			}
			if (p.getParent() instanceof AdapterView && !(p.getParent() instanceof AbsSpinner)) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int n = list.getPositionForView(p);
				list.performItemClick(p, n, list.getItemIdAtPosition(n));
				return;
			}
		}
		System.out.println("  " + v + " can't be tapped");
	}

	/** A shown view with this id name, else one showing this text (any case). */
	private View find(View root, String what) {
		int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
		List<View> all = new ArrayList<>();
		shown(root, all);
		for (View v : all)
			if (id != 0 && v.getId() == id)
				return v;
		for (View v : all)
			if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what))
				return v;
		return null;
	}

	private static <T extends View> T first(View root, Class<T> type) {
		List<View> all = new ArrayList<>();
		shown(root, all);
		for (View v : all)
			if (type.isInstance(v))
				return type.cast(v);
		return null;
	}

	private static void shown(View v, List<View> into) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		into.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				shown(((ViewGroup) v).getChildAt(i), into);
	}

	/** The window on top: the last shown one that the window manager holds. */
	private static View topWindow() {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--)
			if (windows.get(i).getVisibility() == View.VISIBLE)
				return windows.get(i);
		return null;
	}

	/** Prints what the top window shows: its kind, texts, the ids that can be tapped and list rows. */
	private void show() {
		// Each toast shown since the last step, in order
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++)
			System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		View top = topWindow();
		String under = activities.isEmpty() ? "" : activities.peek().get().getClass().getSimpleName();
		if (top == null) {
			System.out.println("  [no window: the launcher]");
			return;
		}
		int type = ((WindowManager.LayoutParams) top.getLayoutParams()).type;
		System.out.println("  [" + (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "activity " + under
				: (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "popup over " : "dialog over ") + under) + "]");
		List<View> all = new ArrayList<>();
		shown(top, all);
		Set<String> texts = new LinkedHashSet<>(), taps = new LinkedHashSet<>();
		List<String> rows = new ArrayList<>();
		for (View v : all) {
			boolean inList = false;
			for (View p = v; p.getParent() instanceof View; p = (View) p.getParent())
				if (p.getParent() instanceof AdapterView && !(p.getParent() instanceof AbsSpinner)) {
					inList = true;
					if (p == v) {
						List<View> row = new ArrayList<>();
						shown(v, row);
						rows.add(rows.size() + 1 + " " + String.join(" / ", texts(row)));
					}
				}
			if (v instanceof TextView && !inList && !texts(List.of(v)).isEmpty())
				texts.add(v instanceof EditText ? "[" + name(v) + ": " + ((TextView) v).getText() + "]" : texts(List.of(v)).get(0));
			if ((v.isClickable() || v.hasOnClickListeners() || v instanceof EditText) && v.getId() != View.NO_ID)
				taps.add(name(v));
		}
		System.out.println("  texts: " + String.join(" | ", texts));
		System.out.println("  tap:   " + String.join(" ", taps));
		if (!rows.isEmpty())
			System.out.println("  list:  " + String.join(" | ", rows));
	}

	private static List<String> texts(List<View> views) {
		List<String> l = new ArrayList<>();
		for (View v : views)
			if (v instanceof TextView && !((TextView) v).getText().toString().trim().isEmpty())
				l.add(((TextView) v).getText().toString().trim().replace("\n", " / "));
		return l;
	}

	private static String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "#" + v.getId();
		}
	}

	/** Starts an activity as Android would: the one below is paused, then stopped. */
	private void launch(Intent intent) throws ClassNotFoundException {
		ResolveInfo info = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
			System.out.println("  (left to another app: " + intent + ")");
			away = intent;
			return;
		}
		ActivityController<?> below = activities.peek();
		if (below != null)
			below.pause();
		ActivityController<?> c = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).create();
		// One that finishes in onCreate is destroyed at once and the one below resumed, never stopped
		if (c.get().isFinishing()) {
			c.destroy();
			if (below != null)
				below.resume();
			return;
		}
		activities.push(c.start().postCreate(null).resume().visible().topActivityResumed(true));
		if (below != null)
			below.stop();
	}

	/** Android's part: starts and stops the services and activities asked for, ends finished activities. */
	private void host() throws Exception {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			String cls = i.getComponent().getClassName();
			if (!services.containsKey(cls))
				services.put(cls, Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), i).create());
			services.get(cls).withIntent(i).startCommand(0, services.size());
		}
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<?> s = services.remove(i.getComponent().getClassName());
			if (s != null)
				s.destroy();
		}
		while ((i = shadowOf(app).getNextStartedActivity()) != null)
			launch(i);
		for (ActivityController<?> c : new ArrayList<>(activities))
			if (c.get().isFinishing()) {
				boolean top = c == activities.peek();
				if (top)
					c.pause();
				c.stop().destroy();
				activities.remove(c);
				if (top && !activities.isEmpty())
					activities.peek().restart().resume();
			}
	}

	/** Lets the app work for a while: the main looper's clock runs with the real one. */
	private void settle(long ms) throws Exception {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			host();
			Thread.sleep(50);
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		if (Files.isDirectory(from))
			try (Stream<Path> s = Files.walk(from)) {
				for (Path p : (Iterable<Path>) s::iterator)
					if (Files.isDirectory(p))
						Files.createDirectories(to.resolve(from.relativize(p).toString()));
					else
						Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
	}

	private static void delete(Path dir) throws IOException {
		if (Files.isDirectory(dir))
			try (Stream<Path> s = Files.walk(dir)) {
				for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator)
					Files.delete(p);
			}
	}
}
