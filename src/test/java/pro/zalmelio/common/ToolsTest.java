package pro.zalmelio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import pro.zalmelio.AppTest;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.listeners.ActionCompletedListener;

public class ToolsTest extends AppTest {

	/** Puts a page record (lines name=value) into the server's state. */
	static void page(long id, String... lines) throws IOException {
		write("pages/" + id + ".properties", "id=" + id + "\nowner=0\n" + String.join("\n", lines) + "\n");
	}

	/** The shortcode the server gives the page, read from its page data. */
	private static String shortcode(long id) {
		String[] code = new String[1];
		HttpSender.getPage(id, false, new ActionCompletedListener<String>() {
			@Override
			public void actionCompleted(String pagedata) {
				code[0] = ZalmelioActivity.getAttributes(pagedata).get("shortcode");
			}
		});
		assertTrue(waitFor(() -> code[0] != null));
		return code[0];
	}

	@Test
	public void shortcodesDecodeToTheirPages() throws IOException {
		startHome();
		long[] ids = {100000, 100061, 238327, 14776336};
		for (long id : ids)
			page(id, "name=p" + id);
		// The default alphabet, also used while the app has not fetched one
		for (long id : ids)
			assertEquals(id, Tools.fromBase62(shortcode(id).substring(2), null));
		// An alphabet of the server's own, fetched by the app
		File config = new File(state, "config.properties");
		byte[] saved = Files.readAllBytes(config.toPath());
		try {
			Files.write(config.toPath(), "alphabet=zyxwvutsrqponmlkjihgfedcbaZYXWVUTSRQPONMLKJIHGFEDCBA9876543210\n".getBytes());
			ZalmelioApp app = ZalmelioApp.getZalmelioApp();
			app.setAlphabet();
			assertTrue(waitFor(() -> app.getAlphabet() != null));
			for (long id : ids)
				assertEquals(id, Tools.fromBase62(shortcode(id).substring(2), app.getAlphabet()));
		} finally {
			Files.write(config.toPath(), saved);
		}
	}

	@Test
	public void getSourceTakesTheSourceOrTheBrowserAppLine() {
		String script = "echo \"a b=c\"";
		String encoded = Tools.urlEncode(script);
		String head = "page=7\nowner=3\nname=N\nshortcode=zz7\n";
		// The source field is kept encoded
		assertEquals(encoded, Tools.getSource(head + "source=" + Tools.urlEncode(encoded) + "\n").get("source"));
		// Else the line after ".app" in the browser page, name=encoded source
		String browser = "<p>x</p>\n.app\nsrc=" + encoded;
		Map<String, String> page = Tools.getSource(head + "browser=" + Tools.urlEncode(browser) + "\n");
		assertEquals(script, Tools.urlDecode(page.get("source")));
		assertEquals("7", page.get("page"));
		assertEquals("3", page.get("owner"));
		// A dot line after ".app", or no script at all, gives ""
		assertEquals("", Tools.getSource(head + "browser=" + Tools.urlEncode(".app\n.end") + "\n").get("source"));
		assertEquals("", Tools.getSource(head + "browser=" + Tools.urlEncode("<p>x</p>") + "\n").get("source"));
		assertEquals("", Tools.getSource(head).get("source"));
	}

	@Test
	public void setMyLocationReachesScriptsAndTheServer() throws Exception {
		startHome();
		assertTrue(waitFor(() -> Preferences.getInt("System_id") != 0));
		// The script is only in the browser page, as a page viewer finds it
		String script = "location Spot\ncreate Spot at 51.5 0.12 distance 100\n"
				+ "when near Spot set preference \"near\" to \"yes\"\n"
				+ "on location change set preference \"moved\" to \"yes\"\nstop\n";
		page(900, "shortcode=loc900", "name=Tracker", "browser=<p>x</p>\\n.app\\nsrc=" + Tools.urlEncode(script));
		Tools.runShortcode("loc900", null);
		assertTrue(waitFor(() -> Script.getScript("Tracker") != null));

		Tools.setMyLocation(51.5001, 0.1201);
		assertTrue(waitFor(() -> "yes".equals(Preferences.getString("near")) && "yes".equals(Preferences.getString("moved"))));
		Properties me = new Properties();
		File user = new File(state, "users/" + Preferences.getInt("System_id") + ".properties");
		assertTrue(waitFor(() -> {
			try {
				me.load(Files.newBufferedReader(user.toPath()));
			} catch (IOException e) {
				return false;
			}
			return "51.5001".equals(me.getProperty("latitude")) && "0.1201".equals(me.getProperty("longitude"));
		}));
		assertTrue(log().contains("Location "));

		// Further away only the change fires; the near trigger waits until the device leaves and returns
		Preferences.remove("near");
		Preferences.remove("moved");
		Tools.setMyLocation(51.6, 0.2);
		assertTrue(waitFor(() -> "yes".equals(Preferences.getString("moved"))));
		assertFalse("yes".equals(Preferences.getString("near")));
		// Walking on in steps under 10 m: the second step is more than 10 m from where it last fired
		Preferences.remove("moved");
		Tools.setMyLocation(51.60006, 0.2);
		Tools.setMyLocation(51.60012, 0.2);
		assertTrue(waitFor(() -> "yes".equals(Preferences.getString("moved"))));
		Script.getScript("Tracker").terminate();
	}

	/** Adds the name to the list, after a pause of that many milliseconds. */
	private static ActionCompletedListener<String> taking(List<String> replies, String name, long millis) {
		return new ActionCompletedListener<String>() {
			@Override
			public void actionCompleted(String reply) {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					// on
				}
				replies.add(name);
			}
		};
	}

	@Test
	public void requestsAndDownloadsRunOneAtATimeWithoutHoldingUpTheCaller() throws Exception {
		// A second request sent while the first is in flight waits for the first's reply
		List<String> replies = new Vector<>();
		HttpSender.getPage(1, false, taking(replies, "first", 2000));
		HttpSender.getPage(2, false, taking(replies, "second", 0));
		assertTrue(waitFor(() -> replies.size() == 2));
		assertEquals(List.of("first", "second"), replies);

		// An audio file whose cached copy is empty is fetched again, and the listener told once
		write("files/empty.mp3", "");
		String empty = server.getUrl().replace("index.php", "empty.mp3");
		Cache.getAudio(0, empty, false, taking(replies, "cached", 0));
		assertTrue(waitFor(() -> replies.size() == 3));
		Cache.getAudio(0, empty, false, taking(replies, "again", 0));
		assertTrue(waitFor(() -> replies.size() == 4));
		Thread.sleep(1000);
		assertEquals(List.of("first", "second", "cached", "again"), replies);

		// A host that takes the connection and never answers: a request made during that download returns at once
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Cache.queue(Cache.IMAGE, "http://127.0.0.1:" + slow.getLocalPort() + "/slow.png");
			Thread.sleep(1000);
			Thread other = new Thread(() -> Cache.queue(Cache.IMAGE, "http://127.0.0.1:" + slow.getLocalPort() + "/other.png"));
			other.start();
			other.join(2000);
			assertFalse(other.isAlive());
		}
	}
}
