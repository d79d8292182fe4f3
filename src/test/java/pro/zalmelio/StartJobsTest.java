/*
 * Tests what starting the app does, with Robolectric and the replacement server: registration on a
 * first start and login on later ones, the Home tiles, and shortcode links that run a page's
 * script or show the page. Each test sets up server records as files in the state folder, then
 * drives activities directly. Because the app's replies arrive later, results are checked through
 * waitFor with a condition rather than straight away.
 */
package pro.zalmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Set;

import pro.zalmelio.activity.Home;
import pro.zalmelio.activity.PageViewer;
import pro.zalmelio.common.Preferences;

/** The jobs the start brings up: sign-in, the Home switchboard, shortcode links. */
public class StartJobsTest extends AppTest {

	/**
	 * Fails with a ClassCastException if the view with this id is not a TextView.
	 */
	private static String text(Home home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** Adds lines to a record in the server's state folder. */
	private static void append(String path, String text) throws IOException {
		// Only APPEND is given, so the record must already exist; a missing file makes the write
		// throw instead of creating it.
		Files.write(new File(state, path).toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	@Test
	public void theFirstStartRegistersALaterOneLogsIn() throws Exception {
		// Without a stored id this start counts as a first one, so the app registers and stores
		// both an id and a password.
		Preferences.remove("System_id");
		startHome();
		assertTrue(waitFor(() -> Preferences.getInt("System_id") != 0));
		int id = Preferences.getInt("System_id");
		assertNotEquals(0, Preferences.getInt("System_password"));

		// The server holds a nickname and a message for the user: the next start logs in and shows them
		append("users/" + id + ".properties", "nickname=Ann\nmessage=Welcome back\n");
		// The id and password survive the restart, so this start logs in and picks up the nickname
		// and message just added to that user's record.
		newProcess();
		Home home = startHome();
		assertTrue(waitFor(() -> "Ann".equals(Preferences.getString("System_nickname"))));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("Welcome back", ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
		// Either status is accepted, for example "1 script is running" or "2 scripts are
		// running…", depending on whether scripts have started by then.
		assertTrue(waitFor(() -> text(home, R.id.status).matches("Tap the banner for options, help etc\\.|\\d+ scripts? (is|are) running.*")));
		assertEquals("Cabinet", text(home, R.id.bottomLeftButton));

		// Credentials the server does not know: the app says so and closes
		Preferences.put("System_password", 1);
		newProcess();
		Home refused = startHome();
		assertTrue(waitFor(refused::isFinishing));
		assertTrue(ShadowToast.showedToast("Unable to start Zalmelio Pro - please try again."));
	}

	@Test
	public void homeClosedEndsItsStatusLine() {
		// Threads alive beforehand are set aside, so the status line's thread is the new one whose
		// class is nested in Home.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		// A one-slot array lets the lambda hand the thread it finds back to the test.
		Thread[] line = new Thread[1];
		assertTrue(waitFor(() -> (line[0] = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getEnclosingClass() == Home.class && !before.contains(t)).findFirst().orElse(null)) != null));
		home.pause().stop().destroy();
		// Destroying Home must end that thread, not just leave it idle.
		assertTrue(waitFor(() -> !line[0].isAlive()));
	}

	@Test
	public void theScannersTileSwitchesTheTilesAndBackSwitchesThemBack() {
		Home home = startHome();
		// The bottom-right tile switches all four labels to the scanner set, and its icon, now
		// Back, restores them.
		home.findViewById(R.id.bottomRightButton).performClick();
		assertEquals("Beacons Barcodes GPS Back", text(home, R.id.topLeftButton) + " " + text(home, R.id.topRightButton)
				+ " " + text(home, R.id.bottomLeftButton) + " " + text(home, R.id.bottomRightButton));
		home.findViewById(R.id.bottomRightIcon).performClick();
		assertEquals("Tracking EasyCoder Cabinet Scanners", text(home, R.id.topLeftButton) + " " + text(home, R.id.topRightButton)
				+ " " + text(home, R.id.bottomLeftButton) + " " + text(home, R.id.bottomRightButton));
	}

	@Test
	public void aLinkRunsThePagesScriptOrShowsThePage() throws Exception {
		write("pages/3001.properties", "id=3001\nshortcode=zzLinkA\nowner=0\nname=Linked\n");
		write("pages/3001.ecs", "set preference \"linked\" to \"yes\"\nstop\n");
		write("pages/3002.properties", "id=3002\nshortcode=zzLinkB\nowner=0\nname=Plain\ntitle=Opening hours\ntext=9 to 5\n");
		// A Home is set up first and awaited, so each link's Home opens over it as it would over a
		// running app.
		ActivityController<Home> below = Robolectric.buildActivity(Home.class).setup();
		assertTrue(waitFor(() -> below.get().findViewById(R.id.status) != null));
		// The code can come as the p query parameter, as here, or as the path, as with zzLinkB
		// below.
		Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shortcodes.example/?p=zzLinkA"))).setup();
		assertTrue(waitFor(() -> "yes".equals(Preferences.getString("linked"))));

		Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shortcodes.example/zzLinkB"))).setup();
		Intent[] shown = new Intent[1];
		// Each getNextStartedActivity call consumes one intent, so polling skips past any others
		// until PageViewer's arrives.
		assertTrue(waitFor(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& shown[0].getComponent().getClassName().equals(PageViewer.class.getName())));
		assertEquals("Opening hours", Robolectric.buildActivity(PageViewer.class, shown[0]).setup().get().getTitle().toString());

		// A code no page has: nothing opens. The Home below is paused while the link's Home comes and
		// finishes; the reply that comes meanwhile is told once the Home below is back
		below.pause();
		// Created and destroyed at once, so the reply for zzNone arrives with no Home resumed; the
		// toast must only appear after resume.
		Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shortcodes.example/?p=zzNone"))).create().destroy();
		Thread.sleep(1000);
		below.resume();
		assertTrue(waitFor(() -> ShadowToast.showedToast("Page zzNone has no script")));
	}
}
