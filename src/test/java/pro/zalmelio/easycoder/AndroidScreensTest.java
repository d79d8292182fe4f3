/*
 * Writes each script as a page in the test server's state, runs it by its shortcode and checks
 * what it does: the screens it builds, toasts, preferences, speech, uploads, locations, maps and
 * its error messages. screen() opens the ScriptActivity whose start the script's "create screen"
 * requested, and views() finds widgets by exact class in tree order, so tests address them by
 * index. Script effects arrive after run() returns, so checks are polled, and waitTimed also moves
 * the main looper's clock so script timers fire. Page ids come from one static counter, so no run
 * overwrites a page an earlier run wrote.
 */
package pro.zalmelio.easycoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.ScriptActivity;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.services.LocationService;

/**
 * Scripts of the android and data packages, each run from a page on the server by its shortcode.
 */
public class AndroidScreensTest extends AppTest {
	/**
	 * Starts at 500 and only grows, giving pages 500, 501, … with shortcodes sc500, sc501, …; it
	 * is not reset between tests.
	 */
	private static int pages = 500;

	/** Seeds a page with the script on the server and runs it by its shortcode, as a link does. */
	private static void run(String source) throws IOException {
		// The post-increment takes this id and moves the counter past it.
		int id = pages++;
		write("pages/" + id + ".properties", "id=" + id + "\nshortcode=sc" + id + "\nowner=0\nname=s" + id + "\n");
		write("pages/" + id + ".ecs", source);
		Tools.runShortcode("sc" + id, null);
	}

	/** Opens the script screen that the script's "create screen" asked for. */
	private static ScriptActivity screen() {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so intents for other activities
		// started meanwhile are dropped while this waits; on failure the log is the message.
		assertTrue(log(), waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(ScriptActivity.class.getName())));
		// setup() runs the activity through create, start and resume, so its content exists on
		// return.
		return Robolectric.buildActivity(ScriptActivity.class, started[0]).setup().get();
	}

	/** The views of a class (not its subclasses) under a root, in tree order. */
	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> views(View root, Class<T> kind) {
		List<T> found = new ArrayList<>();
		// Exact class equality: a Button or an EditText is not counted as a TextView, so view(s,
		// TextView.class, 0) finds the textview and not the edit field or button.
		if (root.getClass() == kind) found.add((T) root);
		// Depth-first with the root before its children, recursing only into ViewGroups.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			found.addAll(views(((ViewGroup) root).getChildAt(i), kind));
		return found;
	}

	private static <T extends View> T view(ScriptActivity s, Class<T> kind, int n) {
		// Throws if the screen has fewer than n + 1 such views, so callers first wait for the
		// widget.
		return views(s.getContent(), kind).get(n);
	}

	private static byte[] readAll(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			// An unreadable file gives no bytes, so a poll over message files still running simply
			// moves on.
			return new byte[0];
		}
	}

	/** As waitFor, with the main looper's clock moving on for the script's timers. */
	private static boolean waitTimed(BooleanSupplier condition) {
		return waitFor(() -> {
			// Each poll moves the looper clock 100 ms on, so delayed tasks the script posted come
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	@Test
	public void aScriptBuildsAScreenThatTalksStoresAndFinishes() throws IOException {
		startHome();
		// The speech engine is made once a process, at the first start
		ZalmelioApp.getZalmelioApp().initTTS();
		run("panel Top\ntextview T\nedittext E\nbutton B\n"
				+ "create screen\ncreate Top in screen\n"
				+ "create T in Top text \"Who are you?\"\ncreate E in Top\ncreate B in Top label \"Done\"\n"
				+ "on tap enter in E begin\n set preference \"who\" to E\n"
				+ " set the text of T to \"Hello \" cat the preference \"who\"\n speak the text of E\n toast \"Saved\"\nend\n"
				+ "on B begin\n alert \"Bye\"\n finish\nend\nstop\n");
		ScriptActivity s = screen();
		// The button is created last, so once it is there the whole screen has been built.
		assertTrue(log(), waitFor(() -> views(s.getContent(), Button.class).size() == 1));
		EditText e = view(s, EditText.class, 0);
		assertEquals("Done", view(s, Button.class, 0).getText().toString());
		// The button takes the panel's width and its label's height
		assertTrue(waitFor(() -> view(s, Button.class, 0).getHeight() > 0 && view(s, Button.class, 0).getWidth() == s.getContent().getWidth()));
		e.setText("Ann");
		// The enter key runs the script's "on tap enter in E" body.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast("Saved")));
		assertEquals("Ann", Preferences.getString("who"));
		assertEquals("Hello Ann", view(s, TextView.class, 0).getText().toString());
		assertEquals("Ann", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		view(s, Button.class, 0).performClick();
		assertTrue(log(), waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bye", shadowOf(alert).getMessage().toString());
		// The positive button dismisses the alert, after which the script's finish runs.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(log(), waitFor(s::isFinishing));
	}

	@Test
	public void everyKindOfWidgetIsBuiltAndRead() throws IOException {
		startHome();
		// Replacing index.php gives an image path on the test server.
		String png = server.getUrl().replace("index.php", "avatars.example/avatar/default.png");
		run("panel Top\nscroller S\npanel Row\npanel Box\nseparator Line\ncheckbox C\nspinner Sp\nimageview I\n"
				+ "browser W\nbutton B\ntextview T\ngallery G\nwidget Wi\nstage St\ncolor Red\n"
				+ "create screen\ncreate Top in screen background blue\ncreate S in Top\n"
				+ "create Row in S orientation horizontal\ncreate Box in Row\ncreate Line in Top height 2\ncreate C in Row\n"
				+ "create Sp in Row entry \"one\" entry \"two\"\ncreate I in Top width 100 height 100\n"
				+ "create W in Top url \"about:blank\"\ncreate B in Row text \"Go\"\ncreate T in Top\n"
				+ "create G in Top rows 1 columns 2\ncreate Wi in Top type gallery\ncreate St in Top\n"
				+ "create Red in St color 255 255 0 0\nset the text of B to \"Went\"\n"
				+ "set the background of Row to color 255 0 128 0\nset the background of Box to Red\n"
				+ "set the background of Top to yellow\nset the background color to green\n"
				+ "set W text \"<p>Hi</p>\"\nset the url of I to \"" + png + "\"\nadd \"" + png + "\" to G\n"
				+ "on B set the text of T to C cat selected Sp cat \" \" cat the screen width cat \" \" cat dips 10\n"
				+ "on tap G toast url of G\ntoast \"[\" cat url of G cat \"|\" cat Wi cat \"]\"\ntoast url of I\nstop\n");
		ScriptActivity s = screen();
		// Waiting on the last toast of the script means every statement before it has run.
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast(png)));
		// Nothing is tapped yet in the gallery and the gallery widget
		assertTrue(ShadowToast.showedToast("[|]"));
		assertEquals(1, views(s.getContent(), ScrollView.class).size());
		assertEquals("<p>Hi</p>", shadowOf(view(s, WebView.class, 0)).getLastLoadData().data);
		// A link whose scheme no app takes does nothing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(view(s, WebView.class, 0)).getWebViewClient().shouldOverrideUrlLoading(view(s, WebView.class, 0), "tel:123"));
		assertEquals(1, views(s.getContent(), Stage.class).size());
		List<LinearLayout> panels = views(s.getContent(), LinearLayout.class);
		assertEquals(Color.GREEN, ((ColorDrawable) s.getContent().getBackground()).getColor());
		// Top was created blue, and its later background assignment wins.
		assertEquals(Color.YELLOW, ((ColorDrawable) panels.get(1).getBackground()).getColor());
		assertEquals(Color.argb(255, 0, 128, 0), ((ColorDrawable) panels.get(2).getBackground()).getColor());
		assertEquals(Color.RED, ((ColorDrawable) panels.get(3).getBackground()).getColor());
		assertEquals("Went", view(s, Button.class, 0).getText().toString());
		// Its image loads with the scale left out
		assertTrue(waitFor(() -> view(s, ImageView.class, 0).getDrawable() != null));
		view(s, CheckBox.class, 0).performClick();
		view(s, Spinner.class, 0).setSelection(1);
		view(s, Button.class, 0).performClick();
		// Traced: the ticked checkbox gives 1, the spinner's selection "two", then the screen
		// width 1000 and dips 10 as this environment reports them.
		assertTrue(log(), waitFor(() -> "1two 1000 10".equals(view(s, TextView.class, 0).getText().toString())));
		ShadowToast.reset();
		// Index 1 is the image the "add" statement put into the gallery; tapping it runs "on tap
		// G" with that image's address.
		views(s.getContent(), ImageView.class).get(1).performClick();
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast(png)));
	}

	@Test
	public void speechGoesToTheEngineOrThePlayerAndReportsItsEnd() throws IOException {
		startHome();
		// The speech engine is made once a process, at the first start
		ZalmelioApp.getZalmelioApp().initTTS();
		// Three bytes are enough, since the player's media info is supplied below.
		Files.write(new File(state, "files/tune.mp3").toPath(), new byte[] { 1, 2, 3 });
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every source gets a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		String tune = server.getUrl().replace("index.php", "tune.mp3");
		// Traced: the text goes to the speech engine, the address goes to a media player, and the
		// "Played" toast waits for that playback to complete.
		run("on end speak toast \"Spoken\"\nspeak \"Hello there\"\nspeak always\ncache audio \"" + tune + "\"\n"
				+ "speak \"" + tune + "\"\ntoast \"Played\"\nstop\n");
		assertTrue(log(), waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED));
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("Hello there", tts.getLastSpokenText());
		// Not yet shown, since the script waits for the player.
		assertNotEquals("Played", ShadowToast.getTextOfLatestToast());
		players.get(0).invokeCompletionListener();
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast("Played")));
		// The end of the utterance runs the "on end speak" body.
		tts.getUtteranceProgressListener().onDone("utid");
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast("Spoken")));
		// Audio the player cannot play: the script goes on, and the player is let go
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		run("speak always\nspeak \"" + tune + "\"\ntoast \"Skipped\"\nstop\n");
		// The script goes on past the failed audio and the second player ends in state END.
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast("Skipped") && players.get(1).getState() == ShadowMediaPlayer.State.END));
	}

	@Test
	public void preferencesLogMessagesAndTheScreenStatements() throws IOException {
		startHome();
		// Traced: N becomes 1, the jump goes back to the statement holding the mark (2, as "mark
		// 2" shows), N becomes 2, the condition fails and "visits 2" is logged.
		run("variable N\nset preference \"colour\" to \"blue\"\nset property \"mark\" to here\nadd 1 to N\n"
				+ "if N is 1 go to property \"mark\"\nlog \"visits \" cat N\n"
				+ "log \"colour \" cat the preference \"colour\"\nlog \"mark \" cat the property \"mark\"\n"
				+ "delete property \"colour\"\ncreate screen title \"Screen\"\n"
				+ "set the options menu option \"A\" option \"B\"\non option set the title to \"Titled\"\n"
				+ "on response toast \"Reply came\"\nsend \"Hi there\" to server \"main\"\ndisable screen saver\nshow screen\neditor\ntoast \"Done\"\nstop\n");
		ScriptActivity s = screen();
		assertTrue(log(), waitTimed(() -> ShadowToast.showedToast("Done")));
		assertTrue(log(), log().contains("colour blue") && log().contains("mark 2") && log().contains("visits 2"));
		// The delete leaves the preference "colour" unset, as checked here.
		assertNull(Preferences.getString("colour"));
		assertEquals("Screen", s.getTitle().toString());
		// The options menu as the action bar builds it; picking an option runs the script's body
		Menu menu = new RoboMenu(s);
		assertTrue(s.onPrepareOptionsMenu(menu));
		assertEquals("B", menu.getItem(1).getTitle().toString());
		assertTrue(s.onOptionsItemSelected(menu.getItem(1)));
		assertTrue(log(), waitFor(() -> "Titled".equals(s.getTitle().toString())));
		// "disable screen saver" keeps the content's screen on.
		assertTrue(s.getContent().getKeepScreenOn());
		// "send … to server" leaves a message file under messages/ holding text=Hi there.
		assertTrue(waitFor(() -> {
			File[] messages = new File(state, "messages").listFiles();
			for (int i = 0; messages != null && i < messages.length; i++)
				if (new String(readAll(messages[i]), StandardCharsets.UTF_8).contains("text=Hi there")) return true;
			return false;
		}));
		// The server's reply runs the script's 'on response' body
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast("Reply came")));
	}

	@Test
	public void uploadSendsThePickedImageToItsOwnTarget() throws IOException {
		startHome();
		byte[][] received = new byte[1][];
		// Port 0 takes any free loopback port; the handler keeps the request body for the check
		// below.
		HttpServer target = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		target.createContext("/", exchange -> {
			received[0] = exchange.getRequestBody().readAllBytes();
			// A length of -1 sends the reply with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		target.start();
		try {
			String url = "http://127.0.0.1:" + target.getAddress().getPort() + "/upload";
			run("create screen\nupload to \"" + url + "\"\ntoast \"Picking\"\nstop\n");
			ScriptActivity s = screen();
			assertTrue(log(), waitFor(() -> ShadowToast.showedToast("Picking")));
			// The server preference stays the test server's address, so the upload has to go to
			// its own target.
			assertEquals(server.getUrl(), Preferences.getString("System_server"));
			// The upload statement starts a pick activity for a result.
			Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
			Files.write(image.toPath(), new byte[] { 7, 8, 9 });
			// The picked image is a three-byte file, and the target must receive exactly those
			// bytes.
			shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
			assertTrue(log(), waitFor(() -> received[0] != null));
			assertArrayEquals(new byte[] { 7, 8, 9 }, received[0]);
		} finally {
			target.stop(0);
		}
	}

	@Test
	public void locationsAreSetMeasuredAndFollowed() throws IOException {
		startHome();
		// Here is 51.5, 0.6 and Spot is 51.5, 0.5, about 6.9 km apart at that latitude; the check
		// on "far 69" matches only the leading digits.
		Preferences.put("System_latitude", 51.5);
		Preferences.put("System_longitude", 0.6);
		run("location Spot\nlocation Me\ncreate Spot at 51.5 0.5\nset Me to here\n"
				+ "log \"lat \" cat latitude of Spot cat \" lng \" cat longitude of Spot cat \" far \" cat distance from Me to Spot\n"
				+ "on location change begin\n set Me to the message location\n get my location as Spot\n"
				+ " log \"moved \" cat Me cat \" \" cat distance to Spot\nend\nlog \"waiting\"\nstop\n");
		assertTrue(log(), waitFor(() -> log().contains("waiting")));
		assertTrue(log(), log().contains("lat 51.5 lng 0.5 far 69"));
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.6);
		fix.setLongitude(0.5);
		// The new reading, 51.6 and 0.5, becomes both Me and Spot in the handler, so the distance
		// logged is 0.
		Robolectric.setupService(LocationService.class).onLocationChanged(fix);
		assertTrue(log(), waitFor(() -> log().contains("moved 51.6 0.5 0")));
	}

	@Test
	public void aMapIsBuiltAimedClearedAndTapped() throws IOException {
		startHome();
		run("panel Top\nmap M\nlocation Spot\nbounds Area\ncreate screen\ncreate Top in screen\n"
				+ "create M in Top center here type hybrid\ncreate Spot at 51.5 0.5\nset M to Spot zoom 12\n"
				+ "get bounds of M as Area\nclear markers from M\nclear M\nreset M\n"
				+ "on tap M toast \"Tapped\"\ntoast \"Mapped\"\nstop\n");
		ScriptActivity s = screen();
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast("Mapped")));
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) s.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		assertTrue(log(), waitFor(() -> map[0] != null));
		// A tolerance of 0.001, since the camera was aimed at Spot and then the map was cleared
		// and reset.
		assertEquals(51.5, map[0].getCameraPosition().target.latitude, 0.001);
		// A tap on the map runs the script's "on tap M" body.
		map[0].clickMap(new LatLng(51.5, 0.5));
		assertTrue(log(), waitFor(() -> ShadowToast.showedToast("Tapped")));
	}

	@Test
	public void keywordsRejectWidgetsOfTheWrongKindOrPlace() throws IOException {
		startHome();
		run("panel P\nbutton B\ncreate screen\ncreate P in B\nstop\n");
		// A panel inside a button is refused, and the message lists where a panel may go.
		assertTrue(log(), waitFor(() -> log().contains("Did you mean \"create {panel} in screen/{panel}/{scroller}/{map}\"?")));
		// "create B P" lacks "in", and the suggestion shows where a button may go.
		run("panel P\nbutton B\ncreate screen\ncreate P in screen\ncreate B P\nstop\n");
		assertTrue(log(), waitFor(() -> log().contains("Did you mean \"create {button} in {panel}/{scroller}\"?")));
		run("textview T\nset the url of T to \"x\"\n");
		assertTrue(log(), waitFor(() -> log().contains("Did you mean \"set the url of {imageview} to {url}\"?")));
		run("textview T\non tap T stop\n");
		assertTrue(log(), waitFor(() -> log().contains("Line 2: on tap T")));
		// "label" is not a property an imageview takes.
		run("panel P\nimageview I\ncreate screen\ncreate P in screen\ncreate I in P label \"x\"\n");
		assertTrue(log(), waitFor(() -> log().contains("Property \"label\" is invalid for \"I\".")));
		// Creating a panel in the screen before "create screen" is refused.
		run("panel P\ncreate P in screen\nstop\n");
		assertTrue(log(), waitFor(() -> log().contains("You haven't created the screen")));
	}
}
