/*
 * Tests scripts that work together: a parent running child pages and trading messages with them,
 * an event published by one script and heard by another, timers driven by the main looper, and a
 * script screen that starts other activities. Child pages are written into the server's pages
 * directory by seed before a parent runs them by shortcode. Results come from the shared log, read
 * line by line with assertLogged or counted with count, and started activities are read from the
 * shadow application with started.
 */
package pro.zalmelio.easycoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import pro.zalmelio.AppTest;
import pro.zalmelio.activity.ScriptActivity;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;

/**
 * The basic package's timers, modules, messages, events and screen-side statements, run from
 * scripts.
 */
public class BasicModulesTest extends AppTest {

	private static void run(long id, String name, String... lines) {
		ScriptOwner.runScript(null, id, 0, name, "", String.join("\n", lines), null, null, 0);
	}

	/** Puts a page with this script on the server, with the shortcode and name "kid" + id. */
	private static void seed(int id, String... lines) throws IOException {
		// Writes id.properties with the shortcode, owner and name, then id.ecs with the source;
		// the parent runs the child by this shortcode and sees it as sender under the same name.
		File dir = new File(state, "pages");
		dir.mkdirs();
		Files.write(new File(dir, id + ".properties").toPath(),
				("shortcode=kid" + id + "\nowner=0\nname=kid" + id + "\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, id + ".ecs").toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	private static int count(String text) {
		// With limit -1, split keeps trailing empty parts, so parts minus one is the number of
		// matches: a log "a x b x" split on "x" gives 3 parts, count 2. The text is a regular
		// expression.
		return log().split(text, -1).length - 1;
	}

	private static void assertLogged(String... lines) {
		String log = log();
		for (String line : lines)
			assertTrue(line + " in\n" + log, log.contains(line + "\n"));
	}

	/** Collects the activities started, by class, until there are n. */
	private static boolean started(Map<String, Intent> started, int n) {
		// Each poll takes at most one started intent and files it under its short class name, so n
		// counts distinct activity classes and a repeated start replaces the earlier intent.
		return waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null) started.put(i.getComponent().getShortClassName(), i);
			return started.size() >= n;
		});
	}

	@Test
	public void aChildStartedWithRunMessagesItsParentAndBack() throws IOException {
		startHome();
		// The script should report this network name without the quotes, as the pattern at the end
		// of the test expects.
		shadowOf(((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo()).setExtraInfo("\"homenet\"");
		// The child sets the X it shares with the parent to 7, so the parent's later lines show
		// X=7; the parent's reply "ping" makes the child chain to kid7002.
		seed(7001, "variable X",
				"on message",
				"begin",
				"  echo \"C got \" cat the message cat \" parent \" cat the parent cat \" module \" cat the module name",
				"  chain \"kid7002\"",
				"end",
				"put 7 into X",
				"send \"hello\" to parent");
		seed(7002, "send \"chained\" to parent");
		// When M exits, its handler sends to the ended module and to a name with no module; "P
		// still running" shows that neither send stops the parent.
		run(7000, "par7", "module M", "variable X", "put 5 into X",
				"echo \"net \" cat the network name cat \" \" cat the network address",
				"run \"kid7001\" with X as M then echo \"P then X=\" cat X",
				"on exit M",
				"begin",
				"  echo \"P exit\"",
				"  send \"late\" to M",
				"  send \"late\" to module \"nobody\"",
				"  echo \"P still running\"",
				"end",
				"on message",
				"begin",
				"  echo \"P got \" cat the message cat \" from \" cat the sender cat \" X=\" cat X",
				"  send \"ping\" to M",
				"end");
		assertTrue(waitFor(() -> log().contains("P got chained") && log().contains("P still running")));
		assertLogged("P got hello from kid7001 X=7", "C got ping parent par7 module kid7001", "P then X=7", "P exit",
				"P got chained from kid7002 X=7");
		// The messages sent once the child has ended reach nothing
		assertEquals(1, count("C got"));
		// After chaining, kid7001 is no longer registered.
		assertNull(Script.getScript("kid7001"));
		// The address group is optional, so the line matches whether or not an address is
		// reported.
		assertTrue(log(), log().matches("(?s).*net homenet (\\d+\\.\\d+\\.\\d+\\.\\d+)?\n.*"));
	}

	@Test
	public void anEventPublishedByOneScriptIsHandledByAnother() {
		startHome();
		run(7010, "listener", "on event \"news\" echo \"heard \" cat the message cat \" from \" cat the sender");
		// Waits until the listener is registered so the event is published after it can be heard.
		assertTrue(waitFor(() -> Script.getScript("listener") != null));
		run(7011, "speaker", "publish event name \"news\" message \"hi\"", "echo \"published\"");
		assertTrue(waitFor(() -> log().contains("heard")));
		assertLogged("heard hi from speaker");
	}

	@Test
	public void timersRunOnTheProgramsQueueUntilCancelled() {
		startHome();
		// The every-2 timer fires at ticks 2 and 4 with N at 1 and 2, and the cancel at tick 5
		// comes before tick 6, so "tick 3" never appears.
		run(7020, "timers", "variable N", "put 0 into N",
				"every 2 ticks",
				"begin",
				"  add 1 to N",
				"  echo \"tick \" cat N",
				"end",
				"after 5 ticks cancel timers",
				"after 1 tick echo \"after\"");
		// Moves the main looper forward 500 ms in 50 steps of 10 ms, running whatever the timers
		// posted.
		for (int i = 0; i < 50; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertLogged("after", "tick 2");
		assertFalse(log().contains("tick 3"));
	}

	@Test
	public void aScriptScreenOpensPagesAndHearsResume() throws IOException {
		startHome();
		seed(7030, "echo \"edited\"");
		// Expected effects: a screen activity, a toast whose %20 shows as a space, a viewer opened
		// on the browsed address, and an editor given kid7030's source. The resume handler exits,
		// which ends the script and finishes the screen.
		run(7031, "screen", "create screen",
				"on resume",
				"begin",
				"  echo \"resumed\"",
				"  exit",
				"end",
				"invoke \"toast hi%20there\"", "browse \"abc\"", "edit \"kid7030\"");
		Map<String, Intent> started = new HashMap<>();
		// The first start is the screen, which is built from its intent before the other two
		// starts are awaited.
		assertTrue(started(started, 1));
		ActivityController<ScriptActivity> screen = Robolectric.buildActivity(ScriptActivity.class,
				started.get(".activity.ScriptActivity")).setup();
		assertTrue(started(started, 3));
		assertTrue(ShadowToast.showedToast("hi there"));
		assertEquals("https://app.example/abc", started.get(".activity.HTMLViewer").getStringExtra("content"));
		assertEquals("echo \"edited\"", started.get(".activity.ScriptEditor").getStringExtra("source"));
		// Building and setting up the screen does not fire the resume handler.
		assertFalse(log().contains("resumed"));
		// One pause and resume fires the handler exactly once, and its exit finishes the screen
		// and unregisters the script.
		screen.pause().resume();
		assertTrue(waitFor(() -> screen.get().isFinishing()));
		assertEquals(1, count("resumed"));
		assertNull(Script.getScript("screen"));
	}
}
