/*
 * Drives Home's menus and the screens they open under Robolectric, then checks what each action
 * leaves behind: started intents, popup text, running scripts and the user and page records in the
 * server's state directory. The helpers always work on the window on top. popup() finds it, text,
 * tap and type read or act on views inside it, and choose and row wait for a popup's list to fill
 * before using it. Replies, script starts and map updates arrive after the action that causes
 * them, so those checks sit inside waitFor conditions. Tests that open screens which keep
 * refreshing close or destroy them before ending.
 */
package pro.zalmelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.Tools;
import pro.zalmelio.data.DBCache;
import pro.zalmelio.listeners.ActionCompletedListener;
import pro.zalmelio.services.BeaconService;

/** The user and system screens from Home: options, user info, tracking, bookmarks, the log, settings. */
public class UserScreensTest extends AppTest {

	/** The window on top: the last popup still shown, else the activity's. */
	protected static View popup() {
		// getWindowViews holds the root view of each attached window in the order they were added,
		// so a dialog shown over the activity comes last; with no window attached, get(-1) throws.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Indexing by size - 1 picks the most recently added window, which may not be the visible
		// one if an older popup is redisplayed.
		return windows.get(windows.size() - 1);
	}

	/**
	 * Returns an empty string instead of failing when the top window lacks the id, so a waitFor
	 * condition keeps polling while one popup replaces another.
	 */
	private static String text(int id) {
		TextView v = popup().findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	/**
	 * The view must already be in the top window; otherwise findViewById gives null and
	 * performClick throws a NullPointerException.
	 */
	private static void tap(int id) {
		popup().findViewById(id).performClick();
	}

	/** Types into the text field of the popup on top and taps the button. */
	private static void type(String text, int button) {
		((EditText) popup().findViewById(R.id.text)).setText(text);
		// The text is set before the tap so the button's click handler reads the new value.
		tap(button);
	}

	/**
	 * Waits until the top window holds a list with an entry whose toString equals the text, then
	 * clicks that entry; the one-element arrays let the polling lambda hand its results out.
	 */
	protected static void choose(String text) {
		// Written inside the lambda, read again after the wait to click the list that was found.
		ListView[] list = new ListView[1];
		// Stays -1 until a match; with duplicate entries the later loop steps overwrite it, so the
		// last match is clicked.
		int[] at = {-1};
		// The text is the failure message, so a missing entry is named in the report.
		assertTrue(text, waitFor(() -> {
			list[0] = popup().findViewById(R.id.list);
			// The list and adapter are fetched again on each poll, and null checks keep polling
			// while the popup has no list or the list has no adapter yet.
			for (int n = 0; list[0] != null && list[0].getAdapter() != null && n < list[0].getAdapter().getCount(); n++)
				if (list[0].getAdapter().getItem(n).toString().equals(text)) at[0] = n;
			return at[0] >= 0;
		}));
		// A null view and id 0 are enough to reach the list's OnItemClickListener, which reads the
		// position.
		list[0].performItemClick(null, at[0], 0);
	}

	/** The row of a list in a popup, made as the list makes it, once the list has it. */
	private static View row(int list, int n) {
		// The list is looked up once, so it must already be in the top window; only its adapter's
		// count is polled.
		ListView l = popup().findViewById(list);
		// For row(list, 0) this waits until the adapter reports at least one entry.
		assertTrue(waitFor(() -> l.getAdapter().getCount() > n));
		// A null convertView makes the adapter build a fresh row, so clicks on it go to the
		// listeners the adapter attaches.
		return l.getAdapter().getView(n, null, l);
	}

	/** The user as the server keeps it. */
	private static Properties user(long id) {
		// Reads users/<id>.properties from the server's state directory as it is at the moment of
		// the call.
		Properties p = new Properties();
		try (FileReader r = new FileReader(new File(state, "users/" + id + ".properties"))) {
			p.load(r);
		} catch (IOException e) {
			// Rethrown unchecked so user() can sit inside waitFor conditions; a missing record
			// fails the test instead of giving empty properties.
			throw new UncheckedIOException(e);
		}
		return p;
	}

	/** Runs a page's script by its shortcode, as a link does. */
	private static void run(long id, String name) throws IOException {
		// Owner 0 and shortcode "us" plus the id, e.g. id 9101 gives shortcode us9101, the same
		// code the share test expects back.
		write("pages/" + id + ".properties", "id=" + id + "\nowner=0\nshortcode=us" + id + "\nname=" + name + "\n");
		// The script only stops, yet it stays registered under its page's name, which is what the
		// wait below looks for.
		write("pages/" + id + ".ecs", "stop\n");
		Tools.runShortcode("us" + id, null);
		// Runs finish after runShortcode returns, so the registration by name is polled.
		assertTrue(waitFor(() -> Script.getScript(name) != null));
	}

	@Test
	public void theOptionsMenuMailsHelpsGoesToAUrlAndStopsAllScripts() throws Exception {
		Home home = startHome();
		// The banner opens the options popup, whose entries choose() picks by their text.
		home.findViewById(R.id.banner).performClick();
		choose("Contact us");
		// The mail intent comes wrapped in a chooser, so the real intent is read from its
		// EXTRA_INTENT.
		Intent mail = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		home.findViewById(R.id.banner).performClick();
		tap(R.id.button1);
		// The help button starts HTMLViewer with the help address in its "content" extra.
		assertEquals("https://app.example/PHWc", started(HTMLViewer.class.getName()).getStringExtra("content"));

		// Two scripts run so that "Stop all scripts" has more than one to end.
		run(9101, "First12");
		run(9102, "Second12");
		home.findViewById(R.id.banner).performClick();
		choose("Manage system");
		choose("Stop all scripts");
		assertTrue(Script.getScripts().isEmpty());
		// A page reachable only through its shortcode, with a title unlike its name so the
		// viewer's title shows which field it uses.
		write("pages/9103.properties", "id=9103\nowner=0\nshortcode=zz2Mp\nname=Far12\ntitle=Far away\n");
		home.findViewById(R.id.banner).performClick();
		choose("Manage system");
		choose("Go to URL");
		((EditText) popup().findViewById(R.id.url)).setText("https://shortcodes.example/zz2Mp");
		tap(R.id.go);
		assertEquals("Far away", open(PageViewer.class).getTitle().toString());
		home.findViewById(R.id.banner).performClick();
		tap(R.id.button3);
		// The third button of the options popup finishes Home.
		assertTrue(home.isFinishing());
	}

	@Test
	public void userInfoChecksTheNicknameSavesItAndTakesAnAvatar() throws Exception {
		// A user already holding the nickname, so the first choice below is refused.
		write("users/9201.properties", "id=9201\npassword=7\nnickname=Taken12\n");
		Home home = startHome();
		// The signed-in user's id, which also names its record under users/.
		int me = Preferences.getInt("System_id");
		home.findViewById(R.id.banner).performClick();
		choose(home.getString(R.string.userInfo));
		assertEquals("" + me, text(R.id.id));
		tap(R.id.nickname);
		type("Taken12", R.id.ok);
		assertTrue(waitFor(() -> text(R.id.prompt).equals("Already a user with the nickname \"Taken12\"")));
		// The refusal must be dismissed before the nickname prompt can be opened again.
		tap(R.id.ok);
		tap(R.id.nickname);
		type("Fresh12", R.id.ok);
		// The accepted nickname shows in the popup at once, but the server record changes only
		// after save, as the next wait checks.
		assertTrue(waitFor(() -> text(R.id.nickname).equals("Fresh12")));
		tap(R.id.save);
		assertTrue(waitFor(() -> "Fresh12".equals(user(me).getProperty("nickname"))));
		assertTrue(waitFor(() -> ShadowToast.showedToast("All data saved")));

		// An image from the web, uploaded as the avatar, which the popup then shows from the server
		tap(R.id.avatar);
		tap(R.id.web);
		((EditText) popup().findViewById(R.id.text)).setText(server.getUrl().replace("index.php", "avatars.example/avatar/default.png"));
		tap(R.id.button1);
		// The server keeps the avatar as avatar/<id>, not as the address it was fetched from.
		assertTrue(waitFor(() -> ("avatar/" + me).equals(user(me).getProperty("avatar"))));
		String url = server.getUrl().replace("index.php", "avatars.example/avatar/" + me + ".png");
		// Waited for because tap() throws while the button is not yet in the top window.
		assertTrue(waitFor(() -> popup().findViewById(R.id.button) != null && popup().findViewById(R.id.button).isShown()));
		tap(R.id.button);
		// Tapping the button must bring the uploaded avatar into the DBCache, keyed by its
		// address.
		assertTrue(waitFor(() -> new DBCache().get(url) != null));
		tap(R.id.sysinfo);
		// The system information text fills in after the tap, so its content is polled.
		assertTrue(waitFor(() -> text(R.id.sysInfo).contains("Network requests: ")));
		// Closed, which ends its refreshing, so that it posts nothing into the tests after this one
		tap(R.id.close);
	}

	@Test
	public void trackingGivesANicknameAndShowsFitsAndFollowsTheTrackedAvatars() throws Exception {
		Home home = startHome();
		int me = Preferences.getInt("System_id");
		// The first tracked user has a stored position and lists this user as a tracker; the flag
		// letters are kept exactly as written.
		write("users/9301.properties", "id=9301\npassword=7\nnickname=Bob12\nlatitude=51.51\nlongitude=-0.13\nlocTime=1\n"
				+ "trackers=u" + me + " N Y Y\n");
		// The second tracked user has no position and is only used later as a rename target.
		write("users/9302.properties", "id=9302\npassword=7\nnickname=Ann12\ntrackers=u" + me + " N Y Y\n");
		// A fix, as the location service takes it
		Preferences.putDouble("System_latitude", 51.49);
		Preferences.putDouble("System_longitude", -0.11);
		// This position and the first tracked user's straddle longitudes -0.13 and -0.11, which
		// the camera check further down relies on.
		Tools.setMyLocation(51.49, -0.11);
		home.findViewById(R.id.topLeftButton).performClick();
		// This user has no nickname yet, so tracking first assigns one made of "u" and the id,
		// e.g. u42 for id 42.
		assertTrue(waitFor(() -> text(R.id.message).startsWith("I've given you the nickname \"u" + me + "\"")));
		tap(R.id.ok);
		assertEquals("u" + me, user(me).getProperty("nickname"));
		// Built from the intent Home started, so the screen gets the same extras as on a device.
		ActivityController<TrackerScreen> c = Robolectric.buildActivity(TrackerScreen.class, started(TrackerScreen.class.getName())).setup();
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) c.get().getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		assertTrue(waitFor(() -> titles(map[0]).equals("u" + me)));

		// A tracker that does not exist, one cancelled, then one that does, wanted
		c.get().findViewById(R.id.manage).performClick();
		tap(R.id.addTracker);
		type("Nobody12", R.id.ok);
		assertTrue(waitFor(() -> text(R.id.prompt).equals("No user with the nickname \"Nobody12\"")));
		tap(R.id.ok);
		tap(R.id.addTracker);
		type("Bob12", R.id.cancel);
		tap(R.id.addTracker);
		type("Bob12", R.id.ok);
		// The flag is toggled on a row built by the adapter, so the popup's own listeners run.
		row(R.id.trackers, 0).findViewById(R.id.wanted).performClick();
		assertEquals(1, ((ListView) popup().findViewById(R.id.trackers)).getAdapter().getCount());
		tap(R.id.close);
		// After close the server record holds the new entry, with its flags as the popup left
		// them.
		assertTrue(waitFor(() -> "Bob12 Y N Y".equals(user(me).getProperty("trackers"))));
		// The popup that follows picks which tracked users the map shows; "All" takes every one.
		choose("All");
		// Away from the screen and back: the map refreshes, both avatars, the camera fitting them
		c.pause();
		Thread.sleep(200);
		// A pause and resume make the map refresh, now with both markers.
		c.resume();
		assertTrue(waitFor(() -> titles(map[0]).equals("Bob12 u" + me)));
		// Between -0.13 and -0.11 only if the camera fits both markers, since one sits at each
		// longitude.
		assertTrue(waitFor(() -> map[0].getCameraPosition().target.longitude > -0.13 && map[0].getCameraPosition().target.longitude < -0.11));
		// The tracked user's record has no avatar field, so the default avatar image is fetched
		// into the cache.
		assertTrue(waitFor(() -> new DBCache().get("https://avatars.example/avatar/default.png") != null));
		// A tap on Bob's avatar follows him
		for (Marker m : map[0].getMarkers())
			if (m.getTitle().equals("Bob12")) map[0].clickMarker(m);
		assertTrue(waitFor(() -> {
			CameraPosition p = map[0].getCameraPosition();
			// Exact equality holds because the camera is moved to the stored coordinates
			// themselves at zoom 17.
			return p.zoom == 17 && p.target.latitude == 51.51 && p.target.longitude == -0.13;
		}));

		// Renamed to another user and shown to them: saved to the server
		c.get().findViewById(R.id.manage).performClick();
		row(R.id.trackers, 0).findViewById(R.id.name).performClick();
		type("Ann12", R.id.ok);
		assertTrue(waitFor(() -> ((ListView) popup().findViewById(R.id.trackers)).getAdapter().getItem(0).toString().startsWith("Ann12")));
		row(R.id.trackers, 0).findViewById(R.id.permitted).performClick();
		tap(R.id.close);
		// After the rename and the second flag change, close saves both to the server.
		assertTrue(waitFor(() -> "Ann12 Y Y Y".equals(user(me).getProperty("trackers"))));
		// Destroyed so its refreshing stops before the permission case below.
		c.pause().stop().destroy();

		// The map is ready only after the avatars came (the camera allowed late): they show then
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		c = Robolectric.buildActivity(TrackerScreen.class).setup();
		// With the camera permission denied, setup logs a problem and the map waits.
		assertTrue(waitFor(() -> log().contains("Problem in tracker")));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The grant is delivered by hand, as if the system's permission dialog had answered.
		c.get().onRequestPermissionsResult(100, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
		((MapFragment) c.get().getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// Checked with contains because other tracked users' markers may also be shown.
		assertTrue(waitFor(() -> titles(map[0]).contains("u" + me)));
		c.pause().stop().destroy();
	}

	/**
	 * Sorted titles joined by single spaces, e.g. markers "u42" and "Bob12" give "Bob12 u42"
	 * because uppercase sorts first; a null map gives "".
	 */
	private static String titles(GoogleMap map) {
		StringBuilder b = new StringBuilder();
		if (map != null)
			map.getMarkers().stream().map(Marker::getTitle).sorted().forEach(t -> b.append(b.length() > 0 ? " " : "").append(t));
		return b.toString();
	}

	@Test
	public void bookmarksRunStopEditShareRemoveAndRunAtTheNextStart() throws Exception {
		Home home = startHome();
		int me = Preferences.getInt("System_id");
		// Running a page by shortcode also bookmarks it, so it becomes the list's only row.
		run(9401, "Waiter12");
		home.findViewById(R.id.topRightButton).performClick();
		View row = row(R.id.bookmarks, 0);
		assertEquals("Waiter12", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The running marker is visible while the script is registered.
		assertEquals(View.VISIBLE, row.findViewById(R.id.running).getVisibility());
		row.findViewById(R.id.gear).performClick();
		choose("Stop");
		assertNull(Script.getScript("Waiter12"));
		assertTrue(waitFor(() -> row.findViewById(R.id.running).getVisibility() == View.INVISIBLE));
		row.findViewById(R.id.gear).performClick();
		choose("Run");
		// "Run" opens a page viewer, and the script starts once that viewer is set up.
		open(PageViewer.class);
		assertTrue(waitFor(() -> Script.getScript("Waiter12") != null));
		// Ended here so that the options below start with the script stopped.
		Script.getScript("Waiter12").terminate();

		for (String option : new String[] {"Edit", "Run at startup", "Share shortcode", "Remove"}) {
			// Picking an option closes the bookmarks popup, so it is reopened for each one.
			home.findViewById(R.id.topRightButton).performClick();
			row(R.id.bookmarks, 0).findViewById(R.id.gear).performClick();
			choose(option);
			if (option.equals("Edit"))
				assertEquals("stop\n", started(ScriptEditor.class.getName()).getStringExtra("source"));
		}
		// Only the share option started a chooser in this loop, so it is the next such intent.
		Intent share = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://shortcodes.example/us9401", share.getStringExtra(Intent.EXTRA_TEXT));
		// "Remove" was picked last and left the list empty.
		assertEquals(0, ((ListView) popup().findViewById(R.id.bookmarks)).getAdapter().getCount());
		assertTrue(ShadowToast.showedToast("A bookmark was removed"));

		// At the next start the startup scripts run as a tapped bookmark runs them, and are listed to an admin
		Properties admin = user(me);
		// Status A marks the user as an admin, who is shown the startup scripts at the next start.
		admin.setProperty("status", "A");
		try (FileWriter w = new FileWriter(new File(state, "users/" + me + ".properties"))) {
			admin.store(w, null);
		}
		// A new process, so the scripts marked "Run at startup" are started again.
		newProcess();
		startHome();
		assertTrue(waitFor(() -> text(R.id.title).equals("StartupScripts")));
		// The message lists the startup pages' shortcodes, here only us9401.
		assertEquals("us9401", text(R.id.message).trim());
		// A viewer for that code alone: a request sent now is answered after the startup pages
		boolean[] answered = new boolean[1];
		HttpSender.countMyPages(new ActionCompletedListener<String>() {
			@Override
			public void actionCompleted(String reply) {
				answered[0] = true;
			}
		});
		assertTrue(waitFor(() -> answered[0]));
		Intent viewer = started(PageViewer.class.getName());
		// No other activity was started, so exactly one viewer came for the startup page.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Building the viewer is what starts the script, as a tapped bookmark does.
		Robolectric.buildActivity(PageViewer.class, viewer).setup();
		assertTrue(waitFor(() -> Script.getScript("Waiter12") != null));
	}

	@Test
	public void theLogViewerShowsTheLogsHeadAndLastLinesCopiesAndClearsIt() {
		Home home = startHome();
		// Four hundred lines are more than the viewer shows, so it keeps the head and the tail and
		// leaves out the middle.
		for (int n = 0; n < 400; n++)
			Logger.log("Line " + n);
		home.findViewById(R.id.banner).performClick();
		choose("View log");
		LogViewer viewer = open(LogViewer.class);
		String shown = ((TextView) viewer.findViewById(R.id.log)).getText().toString();
		assertTrue(shown.contains(": Line 0\n") && shown.contains(": Line 399\n"));
		assertFalse(shown.contains(": Line 150\n"));
		viewer.findViewById(R.id.copy).performClick();
		// The clipboard gets the text as shown, head and tail only.
		assertEquals(shown, ((ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Log has been copied to the clipboard", text(R.id.message));
		viewer.findViewById(R.id.clear).performClick();
		assertEquals("", ((TextView) viewer.findViewById(R.id.log)).getText().toString());
		// Clearing empties the stored log too, not just the view.
		assertFalse(log().contains("Line"));
	}

	@Test
	public void beaconScanningSetOffInSettingsStopsTheScans() throws Exception {
		Home home = startHome();
		// Unplugged battery, the BLE feature and an enabled adapter, so scanning is tested with
		// the radio available.
		home.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(((BluetoothManager) home.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		home.findViewById(R.id.banner).performClick();
		choose(home.getString(R.string.settings));
		// The settings list is the first child of the activity's content view.
		ListView settings = (ListView) ((ViewGroup) open(MyPreferences.class).findViewById(android.R.id.content)).getChildAt(0);
		// Position 1 toggles beacon scanning; its label shows the new state.
		settings.performItemClick(null, 1, 0);
		assertEquals("Beacon scanning: off", settings.getAdapter().getItem(1).toString());
		// Started with flags 0 and start id 1, the way the system would start the service.
		Robolectric.buildService(BeaconService.class).create().startCommand(0, 1);
		ShadowBluetoothLeScanner scanner = shadowOf(((BluetoothManager) home.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner());
		// Twenty one-second steps of the main looper's clock with no scan callback registered
		// while the setting is off.
		for (int s = 0; s < 20; s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(scanner.getScanCallbacks().isEmpty());
		}
		// Switched on again, a scan callback must appear after some looper steps.
		settings.performItemClick(null, 1, 0);
		assertTrue(waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return !scanner.getScanCallbacks().isEmpty();
		}));
	}
}
