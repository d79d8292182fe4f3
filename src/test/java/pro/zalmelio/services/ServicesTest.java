package pro.zalmelio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.activity.BeaconScreen;
import pro.zalmelio.activity.Home;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Beacons;

/**
 * The app's background work: the location service, the beacon service and the ten-minute wake-up,
 * started as the app starts them and fed by Robolectric's location and Bluetooth LE shadows.
 */
public class ServicesTest extends AppTest {
	/** The address of the beacon that the test's adverts come from. */
	private String beacon = "0B:00:00:00:13:01";
	private static int page = 7000;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<Class<?>, Service> services = new HashMap<>();
	private final List<Service> started = new ArrayList<>();
	private final List<String> scripts = new ArrayList<>();
	private ActivityController<BeaconScreen> screen;

	@Before
	public void phone() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(adapter()).setEnabled(true);
		battery(BatteryManager.BATTERY_PLUGGED_USB);
	}

	/** Ends the services' loops, the beacons screen's updates and the scripts' handlers, which would outlive the test. */
	@After
	public void stop() {
		started.forEach(Service::onDestroy);
		if (screen != null)
			screen.pause();
		scripts.stream().map(Script::getScript).filter(Objects::nonNull).forEach(Script::terminate);
	}

	private void battery(int plugged) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	private BluetoothAdapter adapter() {
		return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** Android's part: creates and starts the services the app asked for. */
	private void startServices() throws ReflectiveOperationException {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
			services.put(type, start(type, i));
		}
	}

	private Service start(Class<? extends Service> type, Intent intent) {
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		started.add(service);
		return service;
	}

	/** Runs a script as a page would and waits until it has set its handlers up. */
	private void run(String... lines) {
		int start = log().length();
		scripts.add("services" + page);
		ScriptOwner.runScript(null, page, 0, "services" + page++, "", String.join("\n", lines), null, null, 0);
		assertTrue(waitFor(() -> log().substring(start).contains("READY")));
	}

	/** A GPS fix, 7 s (the interval asked for) after the last. */
	private void fix(double latitude, double longitude) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The position the server stores for this user. */
	private static String stored() {
		Properties p = record("users/" + Preferences.getInt("System_id"));
		return p.getProperty("latitude") + " " + p.getProperty("longitude");
	}

	/** A record in the server's state folder, empty when there is none. */
	private static Properties record(String path) {
		Properties p = new Properties();
		try (FileReader r = new FileReader(new File(state, path + ".properties"))) {
			p.load(r);
		} catch (IOException e) {
			// none
		}
		return p;
	}

	private static void record(String path, String fields) throws IOException {
		write(path + ".properties", fields);
	}

	/** An iBeacon advert heard by the running scan: flags, then Apple's 02 15, UUID, major 258, minor 7, power at 1 m. */
	private void advert(int rssi) {
		ByteBuffer b = ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15});
		for (int i = 1; i <= 16; i++)
			b.put((byte) i);
		b.putShort((short) 258).putShort((short) 7).put((byte) -59);
		ScanResult result = new ScanResult(adapter().getRemoteDevice(beacon), ScanRecord.parseFromBytes(b.array()), rssi, 0);
		assertTrue(scanUntil(() -> !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
		for (ScanCallback callback : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		// Each result is taken in on a thread of its own: let it finish before the scan ends
		assertTrue(waitFor(() -> heard() != null && heard().isSeen() && heard().getUuid() != null));
	}

	/** The beacon as the service keeps it. */
	private Beacon heard() {
		try {
			Field beacons = BeaconService.class.getDeclaredField("beacons");
			beacons.setAccessible(true);
			return ((Beacons) beacons.get(services.get(BeaconService.class))).get(beacon);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The beacon as the service stores it for the beacons screen and the scripts. */
	private static Beacon stored(String address) {
		Beacons beacons = Beacons.deserialize(Preferences.getString("System_beacons"));
		return beacons == null ? null : beacons.get(address);
	}

	/** Lets the scan cycles run (a second of the main looper's clock at a time) until the condition holds. */
	private static boolean scanUntil(BooleanSupplier condition) {
		return waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return condition.getAsBoolean();
		});
	}

	@Test
	public void aLocationFixReachesTheScriptsAndTheServer() throws Exception {
		// Without the fine location permission the service takes no fixes
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		start(LocationService.class, null);
		fix(51.5, -0.12);
		assertEquals(0, Preferences.getDouble("System_latitude", 0), 0);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

		battery(0);
		startHome();
		startServices();
		assertTrue(services.containsKey(LocationService.class));
		run("location Home", "variable Count", "create Home at 51.5001 -0.1201 distance 50",
				"when near Home begin", "  add 1 to Count", "  log \"NEAR \" cat Count", "end", "log \"READY\"", "stop");
		fix(51.5, -0.12);
		assertTrue(waitFor(() -> log().contains("NEAR 1")));
		assertTrue(waitFor(() -> "51.5 -0.12".equals(stored())));

		// On battery a fix is passed on at most every 10 s; each one is stored at once
		long sent = Preferences.getLong("System_locationUpdate");
		fix(51.51, -0.13);
		assertEquals(51.51, Preferences.getDouble("System_latitude", 0), 0);
		assertEquals(sent, Preferences.getLong("System_locationUpdate"));
		Preferences.put("System_locationUpdate", sent - 10001);
		fix(51.52, -0.14);
		assertTrue(waitFor(() -> "51.52 -0.14".equals(stored())));

		// A second start command leaves one request for fixes, and the service's end none
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		services.get(LocationService.class).onStartCommand(null, 0, 2);
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		services.get(LocationService.class).onDestroy();
		assertEquals(0, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void aBeaconAdvertShowsOnTheBeaconsScreenAndInAScript() throws Exception {
		Home home = startHome();
		startServices();
		run("beacon B", "on beacon begin", "  get B", "  index B to closest",
				"  log \"BEACON \" cat uuid of B cat \" \" cat power of B", "end", "log \"READY\"", "stop");
		// A scan that hears nothing, then one that hears the beacon
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		advert(-60);
		assertTrue(scanUntil(() -> log().contains("BEACON 01020304-0506-0708-090A-0B0C0D0E0F10 -60")));
		assertEquals(258, stored(beacon).getMajor());
		assertEquals(7, stored(beacon).getMinor());

		// Scanners, then Beacons: the screen asks the server about the beacon and lists it
		ListView list = beaconsScreen(home);
		assertTrue(waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1
				&& texts(list.getChildAt(0)).matches("Beacon \\d+ Signal strength: 97 ")));

		// A weaker reading is averaged with the last; a scan that misses the beacon lowers it
		advert(-80);
		assertTrue(scanUntil(() -> log().contains("BEACON 01020304-0506-0708-090A-0B0C0D0E0F10 -70")));
		assertTrue(scanUntil(() -> log().contains("BEACON 01020304-0506-0708-090A-0B0C0D0E0F10 -76")));
		assertTrue(stored(beacon).isActive());
		// Unheard for a minute: inactive, and the screen shows the search again
		heard().setLastSeen(System.currentTimeMillis() - 60001);
		assertTrue(scanUntil(() -> !stored(beacon).isActive()));
		assertTrue(waitFor(() -> list.getVisibility() != View.VISIBLE && screen.get().findViewById(R.id.searching).getVisibility() == View.VISIBLE));

		// A second start command: still one scan every 6 s, ten a minute (one more if a scan was under way)
		run("on beacon log \"SCAN\"", "log \"READY\"", "stop");
		int from = log().length();
		services.get(BeaconService.class).onStartCommand(null, 0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(waitFor(() -> log().substring(from).split("SCAN").length > 10));
		assertTrue(log().substring(from).split("SCAN").length <= 12);
	}

	/** Scanners, then Beacons: the beacons screen as it opens, and its list. */
	private ListView beaconsScreen(Home home) {
		shadowOf(app).clearNextStartedActivities();
		home.findViewById(R.id.bottomRightButton).performClick();
		home.findViewById(R.id.topLeftButton).performClick();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(BeaconScreen.class.getName(), shown.getComponent().getClassName());
		screen = Robolectric.buildActivity(BeaconScreen.class, shown).setup();
		return screen.get().findViewById(R.id.beaconList);
	}

	@Test
	public void bondingChosenOnTheBeaconsScreenGivesTheBeaconToThePhone() throws Exception {
		Home home = startHome();
		startServices();
		int me = Preferences.getInt("System_id");
		// The server knows the beacon as 7101, with this user's page on it
		beacon = "0B:00:00:00:71:01";
		record("beacons/7101", "id=7101\nsignature=" + beacon + "\nowner=0\n");
		record("pages/7101", "id=7101\nowner=" + me + "\nname=Gate\ntext=The gate\nbeacon=7101\n");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		advert(-60);
		ListView list = beaconsScreen(home);
		assertTrue(scanUntil(() -> list.getChildCount() == 1 && texts(list.getChildAt(0)).startsWith("Gate")));

		// The row's menu, Bond, Yes: the service takes the choice and the beacon's id at its next scan
		list.getChildAt(0).findViewById(R.id.row).performClick();
		popup().findViewById(R.id.bond_icon).performClick();
		popup().findViewById(R.id.option1).performClick();
		assertTrue(scanUntil(() -> heard().isBonding() && heard().getId() == 7101));
		// Carried about: each scan finds the phone 2 km on, five minutes after the last place kept;
		// the first scan starts the places, the next seven keep one each, and then the beacon is asked for
		for (int i = 0; i < 8; i++) {
			double latitude = 51 + 0.02 * i;
			Preferences.putDouble("System_latitude", latitude);
			heard().setLastLocationTime(System.currentTimeMillis() - 300001);
			assertTrue(scanUntil(() -> stored(beacon).getLatitude() == latitude));
		}
		assertTrue(waitFor(() -> heard().getOwner() == me && !heard().isBonding()));
		assertEquals("" + me, record("beacons/7101").getProperty("owner"));
		assertTrue(scanUntil(() -> stored(beacon).getOwner() == me));
		assertTrue(Preferences.getString("System_toSpeak"), Preferences.getString("System_toSpeak")
				.matches("Location 0Location 1.*Location 5Beacon 7101.*"));
	}

	@Test
	public void withoutPermissionBluetoothLeOrAnAdapterNothingScans() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH);
		startHome();
		startServices();
		assertEquals(Set.of(LocationService.class), services.keySet());

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		start(BeaconService.class, null);
		assertTrue(log().contains("Bluetooth LE is not supported on this device"));
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		start(BeaconService.class, null);
		assertTrue(log().contains("Bluetooth is not supported on this device"));
		assertFalse(Preferences.getBoolean("System_beaconService", true));
		// Bluetooth switched off: the scan loop runs, but nothing is scanned or stored
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		shadowOf(adapter()).setEnabled(false);
		start(BeaconService.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(Preferences.getBoolean("System_beaconService", false));
		assertEquals(null, Preferences.getString("System_beacons"));
	}

	/** The wake-up runs with the thread interrupted, so that the alarm service's 10 s hold on the wake lock ends at once. */
	private static void wake(Runnable wakeUp) {
		Thread.currentThread().interrupt();
		wakeUp.run();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.interrupted();
	}

	@Test
	public void theTenMinuteWakeUpRearmsItselfAndRestartsSilentLocationUpdates() throws Exception {
		startHome();
		startServices();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The wake-up the start set: after a recent fix it only sets the next one, ten minutes on, and
		// holds the device awake off the main thread
		Preferences.put("System_locationUpdate", System.currentTimeMillis());
		long now = System.currentTimeMillis();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(System.currentTimeMillis() - now < 5000);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(System.currentTimeMillis() + 600000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 3000);
		assertEquals(null, shadowOf(app).getNextStoppedService());

		// No fix for 10 hours: the last position is sent again and the location service restarted
		Preferences.put("System_locationUpdate", System.currentTimeMillis() - 36000001);
		Preferences.putDouble("System_latitude", 51.6);
		Preferences.putDouble("System_longitude", -0.2);
		wake(() -> alarms.fireAlarm(alarms.peekNextScheduledAlarm()));
		assertTrue(waitFor(() -> "51.6 -0.2".equals(stored())));
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Any other intent just sets the next wake-up
		alarms.getNextScheduledAlarm();
		wake(() -> new AlarmReceiver().onReceive(app, new Intent()));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The alarm service does the same work
		Preferences.putDouble("System_latitude", 51.7);
		wake(() -> new AlarmService().onHandleIntent(new Intent().setData(Uri.parse("myalarms://tenMinuteWakeup"))));
		assertTrue(waitFor(() -> "51.7 -0.2".equals(stored())));
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** The texts a view shows, each followed by a space. */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
