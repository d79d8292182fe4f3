/*
 * Runs the zalmelio statements of the scripting language through pages served by the test server.
 * Each test writes a page record and its source under pages/, runs it by its shortcode as a link
 * would, then checks log lines, map markers and polylines, started intents or files the script
 * left behind. Tests that need a user call signIn before startHome, and a script that opens a
 * screen needs screen before its map handler is read. Location fixes, beacon scans and popup taps
 * are simulated by calling the same entry points the services use or by clicking the popup views.
 * A static counter gives every run its own page id, shortcode and script name.
 */
package pro.zalmelio.easycoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.PageViewer;
import pro.zalmelio.activity.ScriptActivity;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Beacons;
import pro.zalmelio.easycoder.android.handler.AndroidHMap;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHPin;

/**
 * The zalmelio statement package: scripts from pages on the replacement server that pin people and
 * pictures on a map, follow routes, react to location fixes and beacons, keep JSON user values and
 * ask the user through popups.
 */
public class ZalmelioScriptsTest extends AppTest {
	/**
	 * Static, so ids keep rising across all tests in the JVM and no two runs share a page id,
	 * shortcode or script name.
	 */
	private static int pages = 1000;

	/** Seeds a page with the script on the server and runs it by its shortcode, as a link does. */
	private String run(String source) throws IOException {
		int id = pages++;
		// runShortcode looks the page up by the shortcode zal<id>, and the script runs under the
		// record's name z<id>, which is returned for program and error checks.
		write("pages/" + id + ".properties", "id=" + id + "\nshortcode=zal" + id + "\nowner=0\nname=z" + id);
		write("pages/" + id + ".ecs", source);
		Tools.runShortcode("zal" + id, null);
		return "z" + id;
	}

	/** Signs in as me10, whom bob lets see him; the extra lines go into me10's record. */
	private static void signIn(String extra) throws IOException {
		// me10 is user 9101 with password 5; bob, user 9102, has a stored position of 52.1, 1.2
		// and a trackers entry for me10.
		write("users/9101.properties", "id=9101\npassword=5\nstatus=U\nnickname=me10\n" + extra);
		write("users/9102.properties", "id=9102\npassword=6\nstatus=U\nnickname=bob\nlatitude=52.1\nlongitude=1.2\nlocTime=1\ntrackers=me10 Y Y Y");
		// The same id, password and nickname in the preferences make the app act as signed in as
		// me10.
		Preferences.put("System_id", 9101);
		Preferences.put("System_password", 5);
		Preferences.put("System_nickname", "me10");
	}

	private static void expect(String... lines) {
		// Looks for ": line\n", the text after an entry's timestamp up to its end, so "show" does
		// not match a "shown" entry; each line is waited for in turn.
		for (String line : lines)
			assertTrue(line + " in\n" + log(), waitFor(() -> log().contains(": " + line + "\n")));
	}

	private static int count(String line) {
		String log = log();
		// Each occurrence removed shortens the log by the line plus 3 characters for ": " and the
		// newline: with two ": shown\n" entries 16 characters go, and 16 / 8 = 2.
		return (log.length() - log.replace(": " + line + "\n", "").length()) / (line.length() + 3);
	}

	private static ECRProgram program(String name) {
		return Script.getScript(name).getProgram();
	}

	/** Opens the script screen that the script's "create screen" asked for. */
	private static void screen() {
		// A one-element array lets the lambda keep the intent it finds; intents for other
		// activities are taken off the queue and skipped until a ScriptActivity appears.
		Intent[] started = new Intent[1];
		assertTrue(waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(ScriptActivity.class.getName())) started[0] = i;
			return started[0] != null;
		}));
		Robolectric.buildActivity(ScriptActivity.class, started[0]).setup();
	}

	/** The content of the next popup window to open. */
	private static View popup(PopupWindow[] last) {
		assertTrue(waitFor(() -> {
			// Only a window other than the last one seen counts as new; the assignment inside the
			// condition records it in last[0] for the next call and is always true, since w is not
			// null there.
			PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return w != null && w != last[0] && (last[0] = w) != null;
		}));
		return last[0].getContentView();
	}

	@Test
	public void peopleAndPicturesArePinnedOnAMap() throws Exception {
		// me10 is signed in at -33.8567, 151.2152 and tracks bob, so both avatars can be pinned.
		signIn("latitude=-33.8567\nlongitude=151.2152\nlocTime=1\ntrackers=bob Y Y Y");
		write("pictures/9191.properties", "id=9191\nowner=9102\nname=Bridge\npath=pictures/9191.jpg\nlatitude=-33.8569\nlongitude=151.2154");
		File jpg = new File(state, "files/pictures/9191.jpg");
		jpg.getParentFile().mkdirs();
		// The picture record owned by bob points at this file; copying the default avatar there
		// gives it real image bytes.
		Files.copy(new File(state, "files/avatars.example/avatar/default.png").toPath(), jpg.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Preferences.put("System_latitude", -33.8568);
		Preferences.put("System_longitude", 151.2153);
		startHome();
		// The second element of Names, ghost, is a nickname with no user record, so its marker
		// keeps the title but is expected at latitude 0.
		String name = run("map Map\npin P\npin Pic\nbuffer Names\njsonmap Pics\njsonmap Item\njsonlist L\n"
				+ "create screen\ncreate Map in screen center here\n"
				+ "get avatar P from \"me10\"\nadd P to Map\n"
				+ "set the elements of Names to 2\nindex Names to 1\nput \"ghost\" into Names\n"
				+ "get P from array Names\nindex P to 1\nadd P to Map\nget P from \"bob\"\nadd P to Map\n"
				+ "get pictures in Map as Pics\njson get L from Pics as \"pictures\"\njson get item 0 of L as Item\n"
				+ "get picture Pic from Item\nadd Pic to Map\nlog \"pinned\"\nstop\n");
		screen();
		expect("pinned");
		GoogleMap map = ((AndroidHMap) program(name).findHandler("Map")).getMap();
		List<Marker> markers = map.getMarkers();
		// Markers come back in the order the pins were added: me10, ghost from the array, bob,
		// then the picture.
		assertEquals(4, markers.size());
		String[] titles = {"me10", "ghost", "bob", "Bridge"};
		double[] latitudes = {-33.8567, 0, 52.1, -33.8569};
		for (int n = 0; n < 4; n++) {
			assertEquals(titles[n], markers.get(n).getTitle());
			assertEquals(latitudes[n], markers.get(n).getPosition().latitude, 1e-9);
		}
		// The picture pin holds the picture read from the first item of the map's "pictures" list.
		ZalmelioHPin pic = (ZalmelioHPin) program(name).findHandler("Pic");
		assertEquals("Bridge", pic.getPicture().getName());
		assertEquals(151.2154, pic.getPicture().getLongitude(), 1e-9);
		// The pin icon is made on the server and fetched from the map host the app names
		assertTrue(new File(ZalmelioApp.getCache() + Cache.getFromCache("https://maps-host.example/pictures/9191-pin.png")).length() > 0);
	}

	@Test
	public void routesReadFromAFileAreDrawnShownAndTapped() throws Exception {
		// Each line is a timestamp, latitude and longitude; step names follow the index, so index
		// 2 holds Step 2 at time 3000.
		Files.write(new File(ZalmelioApp.getStorage() + "walk.txt").toPath(),
				"1000 51.50 -0.12\n2000 51.51 -0.13\n3000 51.52 -0.14\n".getBytes(StandardCharsets.UTF_8));
		Preferences.put("System_latitude", 51.5);
		Preferences.put("System_longitude", -0.12);
		startHome();
		// The contains check moves S to the step it matched: 51.5100, -0.1301 lies about 7 m from
		// Step 1 at 51.51, -0.13, so Step 1 is logged, though S was at index 2 before.
		String name = run("map Map\nroute R\nstep S\nlocation L\nbuffer B\n"
				+ "create screen\ncreate Map in screen center here\n"
				+ "get S from file \"walk.txt\"\nset R to S\nset the thickness of R to 8\nset the precision of R to 20\n"
				+ "add R to Map\non tap S log \"tap \" cat name of S cat \" \" cat the time of S\n"
				+ "index S to 1\nshow S\nindex S to 2\nshow S\nhide S\nshow steps in R\n"
				+ "log \"step \" cat name of S cat \" \" cat the time of S cat \" \" cat the location of S\n"
				+ "create L at 51.5100 -0.1301\nif S contains L log \"contains \" cat name of S\n"
				+ "create L at 53.0 -1.0\nif S does not contain L log \"not there\"\n"
				+ "index S to 2\nset L to S\nlog \"L \" cat L\n"
				+ "set the latitude of S to 52.5\nset the timestamp of S to 5000\nindex S to 0\ndelete S\n"
				+ "log \"left \" cat the count of S cat \" \" cat the time of S\n"
				+ "put \"1000 51.5 -0.12\" cat newline cat \"2000 51.6 -0.13\" into B\nif B is a route log \"route\"\n"
				+ "put \"1000 north -0.12\" into B\nif B is not a route log \"no route\"\nstop\n");
		screen();
		// After index 0 is deleted, two steps remain and S reads time 2000, the former Step 1; the
		// buffer checks accept numeric "time lat lon" lines and reject one with "north" in place
		// of a latitude.
		expect("step Step 2 3000 51.52 -0.14", "contains Step 1", "not there", "L 51.52 -0.14", "left 2 2000", "route",
				"no route");
		GoogleMap map = ((AndroidHMap) program(name).findHandler("Map")).getMap();
		assertEquals(2, map.getPolylines().size());
		// The camera fits the whole route, its start included
		assertEquals(51.5116, map.getCameraPosition().target.latitude, 0.001);
		// "hide" takes its step's marker off, and "show steps" draws only the step still visible
		List<Marker> markers = map.getMarkers();
		assertEquals(2, markers.size());
		for (Marker marker : markers)
			assertEquals("Step 1", marker.getTitle());
		// The tap runs the on tap block, which reports the step now at index 1: after the deletion
		// that is the one whose latitude and timestamp were changed, hence time 5000.
		assertTrue(map.clickMarker(markers.get(0)));
		expect("tap Step 1 5000");
	}

	@Test
	public void aLocationFixNearANamedPlaceRunsItsBlockOncePerVisit() throws IOException {
		// me10 tracks bob, and bob's record from signIn gives the position that is logged first as
		// "bob 52.1 1.2".
		signIn("trackers=bob Y Y Y");
		startHome();
		// Home has a 50 m radius and may not fire again within an hour.
		run("location Home\nlocation Here\nlocation Far\nvariable Count\n"
				+ "create Home at 48.8584 2.2945 distance 50 no repeat for 1 hour\n"
				+ "when near Home begin\n add 1 to Count\n log \"near \" cat Count\nend\n"
				+ "on location change begin\n set Here to the message location\n log \"moved \" cat Here\nend\n"
				+ "set Far to the location of \"bob\"\nlog \"bob \" cat Far\nstop\n");
		expect("bob 52.1 1.2");
		// As the location service passes on each fix
		Tools.setMyLocation(48.8585, 2.2945);
		expect("near 1", "moved 48.8585 2.2945");
		// 0.01° north is about 1.1 km away, so only the move is logged.
		Tools.setMyLocation(48.8685, 2.2945);
		expect("moved 48.8685 2.2945");
		// Back within about 7 m, since 0.0001° of longitude is that much at this latitude, but
		// inside the hour, so the near block does not run again.
		Tools.setMyLocation(48.8584, 2.2946);
		expect("moved 48.8584 2.2946");
		assertFalse(log().contains("near 2"));
	}

	@Test
	public void jsonUserValuesAndTrackersComeFromTheServer() throws IOException {
		// Trackers are separated by | and their names are URL-encoded, so bob%20b reads back as
		// "bob b", and there are 3 of them.
		signIn("trackers=ann Y Y Y|bob%20b Y N Y|cy Y Y N");
		// A stored value that is not JSON; reading it gives an empty map, as "bad {}" shows.
		write("values/9101/bad.json", "not json");
		startHome();
		// "json read all N as "pr"" fills N with the stored values matching pr, so N gets a prompt
		// entry holding Sub's JSON, from which k gives v.
		run("jsonmap M\njsonmap N\njsonmap Sub\njsonlist L\njsonlist K\nbuffer B\nvariable X\n"
				+ "json put \"hello\" into M as \"greeting\"\njson put \"v\" into Sub as \"k\"\n"
				+ "json add \"one\" to L\njson add Sub to L\njson put L into M as \"list\"\n"
				+ "json write M as \"prefs\"\njson write Sub as \"prompt\"\njson read N as \"prefs\"\n"
				+ "json get B from N as \"greeting\"\nlog \"greeting \" cat B\n"
				+ "json get K from N as \"list\"\nlog \"count \" cat json count of K\n"
				+ "json get item 0 of K as B\nlog \"item \" cat B\njson get item 1 of K as M\nlog \"k \" cat M\n"
				+ "json check \"prefs\" as X\nlog \"prefs \" cat X\njson check \"nothing\" as X\nlog \"nothing \" cat X\n"
				+ "json read all N as \"pr\"\njson get B from N as \"prompt\"\njson get Sub from B\n"
				+ "json get B from Sub as \"k\"\nlog \"all \" cat B\njson read N as \"unknown\"\nlog \"unknown \" cat N\n"
				+ "json read N as \"bad\"\nlog \"bad \" cat N\n"
				+ "get trackers as B\nlog \"trackers \" cat the count of B\nindex B to 1\nlog \"second \" cat B\n"
				+ "json get item 0 of K as Sub\n");
		// A map logs as JSON indented by three spaces; check gives 1 for a written value and 0 for
		// none, and unknown or unreadable values read as {}.
		expect("greeting hello", "count 2", "item one", "k {\n   \"k\": \"v\"\n}", "prefs 1", "nothing 0", "all v",
				"unknown {}", "bad {}", "trackers 3", "second bob b");
		// An item that is not an object cannot be read as a map
		expect("z" + (pages - 1) + " line 41: json get item 0 of K as Sub: Invalid object type class java.lang.String");
		// json write stores the value on the server under the signed-in user's id.
		assertTrue(new File(state, "values/9101/prefs.json").isFile());
	}

	@Test
	public void nearbyBeaconsAreListedAndTheClosestShowsItsPage() throws IOException {
		// Only the beacon ending :02, with uuid u2, is known to the server, and page 9177 is tied
		// to it.
		write("beacons/9177.properties", "id=9177\nsignature=5A:10:00:00:00:02\nuuid=u2\nowner=0");
		write("pages/9177.properties", "id=9177\nshortcode=zb77\nowner=0\nname=Shop\nbeacon=9177");
		startHome();
		run("beacon B\nvariable N\nget B\nlog \"none \" cat the count of B\n"
				+ "on beacon begin\n get B\n put 0 into N\n while N is less than the count of B begin\n  index B to N\n"
				+ "  log \"beacon \" cat id of B cat \" \" cat uuid of B cat \" \" cat power of B\n  add 1 to N\n end\n"
				+ " index B to closest\n log \"closest \" cat uuid of B\n"
				+ " if B triggered more than 5 minutes ago begin\n  log \"show\"\n  set B triggered\n  show page for B\n end\n"
				+ " if B triggered less than 5 minutes ago log \"shown\"\nend\nstop\n");
		expect("none 0");
		Beacons beacons = new Beacons();
		// Two scanned beacons: ids 5 and 6, uuids u1 and u2, powers -70 and -40; -40 is the
		// stronger signal, so u2 is the closest.
		int[] powers = {-70, -40};
		for (int n = 1; n <= 2; n++) {
			Beacon b = new Beacon("5A:10:00:00:00:0" + n, powers[n - 1]);
			b.setId(n + 4);
			b.setUuid("u" + n);
			beacons.put(b.getSignature(), b);
		}
		// As the beacon service does after each scan
		Preferences.put("System_beacons", beacons.serialize());
		Script.onBeacon();
		// On the first scan u2 has not been triggered within 5 minutes, so show runs and set
		// triggered marks it, and the following check logs shown in the same pass.
		expect("beacon 6 u2 -40", "beacon 5 u1 -70", "closest u2", "show", "shown");
		Intent[] started = new Intent[1];
		assertTrue(waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		Intent page = started[0];
		assertEquals(PageViewer.class.getName(), page.getComponent().getClassName());
		// The page tied to u2's signature opens in PageViewer, its data starting with the page id.
		assertTrue(page.getStringExtra("pagedata"), page.getStringExtra("pagedata").startsWith("page=9177\n"));
		// A second scan within 5 minutes logs shown again but not show, so the page is opened only
		// once; count("show") does not match the "shown" entries.
		Script.onBeacon();
		assertTrue(waitFor(() -> count("shown") == 2));
		assertEquals(1, count("show"));
	}

	@Test
	public void popupsAndImagesAskTheUserAndTheScriptGoesOn() throws IOException {
		signIn("");
		startHome();
		// A shortcode unrelated to the page; the bookmark must record the page's own zal shortcode
		// instead.
		Preferences.put("System_shortcode", "other");
		String name = run("jsonlist L\nbuffer V\nbuffer B\njson add \"pear\" to L\njson add \"apple\" to L\nbookmark\n"
				+ "popup message title \"Hi\" text \"Hello\"\nlog \"told\"\n"
				+ "popup confirm title \"Sure?\" message \"Go on?\"\n option \"Yes\" go to Ask\n option \"No\" log \"no\"\n"
				+ "@Ask\npopup input title \"Name\" prompt \"Your name\"\n button \"OK\" begin\n  log \"name \" cat input\n  go to Pick\n end\n"
				+ "@Pick\npopup list title \"Fruit\" prompt \"Pick\"\n"
				+ " items L begin\n  log \"picked \" cat selection\n  delete the selection\n end\n"
				+ " button \"Done\" begin\n  close popup\n  select image as V\n  log \"selected \" cat V\n"
				+ "  get image as B\n  log \"image \" cat B\n end\n");
		PopupWindow[] last = new PopupWindow[1];
		// The message popup's ok button lets the script go on to log "told".
		popup(last).findViewById(R.id.ok).performClick();
		expect("told");
		// button1 is the first option, Yes, which jumps to Ask and opens the input popup.
		popup(last).findViewById(R.id.button1).performClick();
		View input = popup(last);
		((EditText) input.findViewById(R.id.text)).setText("Ann");
		input.findViewById(R.id.button1).performClick();
		expect("name Ann");
		View list = popup(last);
		ListView items = list.findViewById(R.id.list);
		// Position 1 is apple, the second item added; "delete the selection" leaves one item in
		// the list.
		items.getAdapter().getView(1, null, items).findViewById(R.id.name).performClick();
		expect("picked apple");
		assertEquals(1, items.getAdapter().getCount());
		// Done closes the list popup and asks for an image through a new popup.
		list.findViewById(R.id.button1).performClick();
		PopupWindow listWindow = last[0];
		assertTrue(waitFor(() -> !listWindow.isShowing()));
		// Both pictures come from the web: the first is uploaded as a new page, whose image the
		// script has once the user goes on; the second stays on the phone. Each is reported once.
		String png = server.getUrl().replace("index.php", "avatars.example/avatar/default.png");
		// Each pass picks the web source, enters the URL of the server's default avatar and
		// confirms; only select image also needs the go button, which is waited for until visible.
		for (String line : new String[] {"selected ", "image "}) {
			popup(last).findViewById(R.id.web).performClick();
			View url = popup(last);
			((EditText) url.findViewById(R.id.text)).setText(png);
			url.findViewById(R.id.button1).performClick();
			if (line.startsWith("selected")) {
				View go = popup(last).findViewById(R.id.button);
				assertTrue(waitFor(() -> go.getVisibility() == View.VISIBLE));
				go.performClick();
			}
			// select image reports an http address, while get image reports a path under the app's
			// photo folder.
			String picked = line + (line.startsWith("selected") ? "http" : ZalmelioApp.getPhotos());
			assertTrue(log(), waitFor(() -> log().contains(": " + picked)));
		}
		// Runs pending main-thread tasks so that any repeated report is logged before counting.
		shadowOf(Looper.getMainLooper()).idle();
		for (String line : new String[] {": selected ", ": image "})
			assertEquals(log(), 1, log().split(line).length - 1);
		String bookmarks = Preferences.getString("System_bookmarks");
		assertTrue(bookmarks, bookmarks.contains(name + " zal"));
		assertFalse(bookmarks, bookmarks.contains("other"));
	}

	@Test
	public void keywordsRejectWhatTheyDoNotTake() {
		startHome();
		// Each pair is a bad script and the hint its error must contain, followed by a newline.
		String[][] bad = {
				{"pin P\nget P", "Did you mean \"get {pin} from {nickname}\"?"},
				{"buffer B\nget trackers in B", "Did you mean \"get trackers as {buffer}\"?"},
				{"variable M\nbuffer B\nget pictures in M as B", "Did you mean \"get pictures as {buffer}/{jsonmap}\"?"},
				{"beacon B\nindex B to nearest", "Did you mean \"index {beacon] to closest\"?"},
				{"reset screen", "Did you mean \"reset beacons\"?"},
				{"close window", "Did you mean \"close popup\"?"},
				{"variable X\nwhen near X log 1", "Did you mean \"when near {location}?\""},
				{"variable X\ncreate X", "I don't understand 'X'"},
				{"json sort", "I don't understand sort"},
				{"json get item 1 of X as Y", "Did you mean \"get item {index} of {jsonlist} as {jsonmap}/{buffer}\"?"},
				{"step S\nset S triggered", "Did you mean \"set {route} to {steps}\"?"},
				{"pin P\nvariable Q\nadd P to Q", "Did you mean \"add {pin} to {map}\"?"},
				{"delete selection", "Did you mean \"delete the selection\"?"},
				{"variable X\nhide X", "Did you mean \"hide {step}\"?"},
				{"popup frob", "I don't understand 'frob'"},
				{"buffer B\nif B is a road log 1", "Did you mean \"{buffer} is [not] a {route}\"?"},
				{"step S\nvariable X\nif S contains X log 1", "Did you mean \"{route} contains {location}\"?"}};
		for (String[] b : bad) {
			// Only the log written after this point is searched, so each error is matched to its
			// own script.
			int before = log().length();
			// Every bad script runs as page 1 under the name "bad", and no screen is opened for
			// it.
			ScriptOwner.runScript(null, 1, 1, "bad", "b", b[0], null, null, 0);
			assertTrue(b[0], waitFor(() -> log().length() > before));
			String error = log().substring(before);
			assertTrue(error, error.contains(b[1] + "\n"));
		}
	}
}
