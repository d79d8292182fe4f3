package pro.zalmelio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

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
		Script.getScript("Tracker").terminate();
	}
}
