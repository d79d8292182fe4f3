/*
 * Robolectric tests that drive the script editor, the Go to URL popup, the HTML viewer, the extras
 * list, the barcode image screen and the history lists by clicking their views. After each step
 * they check what was left behind: preferences, files under the test state directory, the
 * clipboard, toasts and the intents started. Every test calls startHome first, and most then write
 * page or pageset properties files under state for the screens to find by shortcode or id. The
 * helpers read such files and popup text back, and go replays the banner path to the Go to URL
 * popup so several URLs can be tried in one test.
 */
package pro.zalmelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.Tools;
import pro.zalmelio.data.DBHistory;
import pro.zalmelio.popup.PopupBrowse;
import pro.zalmelio.popup.PopupCopyPaste;

/** Script editor, Go to a URL, the HTML viewer, show a barcode, the history screens and extras. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptAndHistoryScreensTest extends AppTest {

	/**
	 * Reads a file under the state directory as UTF-8, so asserts can compare the exact script
	 * text that Save wrote.
	 */
	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(state, path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Looks the view up in the popup open now, so it must be called while that popup is still
	 * showing.
	 */
	private static String popupText(int id) {
		return ((TextView) popup().findViewById(id)).getText().toString();
	}

	/**
	 * Gives an empty string while nothing has been copied yet, so waitFor can keep comparing
	 * before the clip exists.
	 */
	private static String clip() {
		ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		return clip == null ? "" : clip.getItemAt(0).getText().toString();
	}

	/** Taps Paste in the Go to a URL popup, types over it and taps Go. */
	private static void go(Home home, String url) {
		// Each call opens the popup anew through the banner, Manage system and Go to URL, so go
		// can be called several times in one test.
		home.findViewById(R.id.banner).performClick();
		choose("Manage system");
		choose("Go to URL");
		// Paste runs before setText, so the field ends up with the given URL whatever the
		// clipboard held.
		popup().findViewById(R.id.paste).performClick();
		((EditText) popup().findViewById(R.id.url)).setText(url);
		popup().findViewById(R.id.go).performClick();
	}

	@Test
	public void scriptEditorRunsSavesForItsOwnerAndOffersItsTools() throws Exception {
		startHome();
		// The user's own id: it makes page 11001 this user's so Save is on, and it names the
		// barcode image file further down.
		int me = Preferences.getInt("System_id");
		// These two values are what Get location later copies, joined by one space.
		Preferences.putDouble("System_latitude", 51.5);
		Preferences.putDouble("System_longitude", -0.125);
		write("pages/11001.properties", "id=11001\nshortcode=zzTally\nowner=" + me + "\nname=Tally\n");
		write("pages/11001.ecs", "set preference \"tally\" to \"1\"\n\tstop\n");
		// The Tutorial tool opens this page, found by its shortcode CKJl.
		write("pages/1225.properties", "id=1225\nshortcode=CKJl\nowner=0\nname=Tutorial\n");
		Tools.editShortcode("zzTally");
		ScriptEditor editor = open(ScriptEditor.class);
		EditText text = editor.findViewById(R.id.script);
		// The tab before stop in the stored source is shown as three spaces.
		assertEquals("set preference \"tally\" to \"1\"\n   stop\n", text.getText().toString());

		// Run and Save take the text as edited
		text.setText("set preference \"tally\" to \"2\"\nstop\n");
		// Run uses the edited text and not the file, so the preference becomes 2 while the file
		// still says 1.
		editor.findViewById(R.id.run).performClick();
		assertTrue(waitFor(() -> "2".equals(Preferences.getString("tally"))));
		editor.findViewById(R.id.save).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("Script saved")));
		// Save writes the text exactly as edited, with stop no longer indented.
		assertEquals("set preference \"tally\" to \"2\"\nstop\n", read("pages/11001.ecs"));

		// The tools
		editor.findViewById(R.id.tools).performClick();
		// With Tally still running from Run, it is listed by its page name; once every script is
		// stopped the list gives its message instead.
		choose("Manage scripts");
		choose("Tally");
		Script.stopAllScripts();
		editor.findViewById(R.id.tools).performClick();
		choose("Manage scripts");
		assertEquals("No scripts are running", popupText(R.id.message));
		editor.findViewById(R.id.tools).performClick();
		choose("Bookmark this script");
		// A bookmark is stored as a line of the page name, a space and the shortcode.
		assertTrue(Preferences.getString("System_bookmarks").contains("Tally zzTally\n"));
		editor.findViewById(R.id.tools).performClick();
		choose("Get location");
		assertEquals("51.5 -0.125", clip());
		editor.findViewById(R.id.tools).performClick();
		choose("Get a barcode");
		((EditText) popup().findViewById(R.id.text)).setText("Tally page");
		popup().findViewById(R.id.button1).performClick();
		String qr = "https://app.example/qr/" + me + ".png";
		assertTrue(waitFor(() -> qr.equals(clip())));
		assertTrue(new File(state, "files/app.example/qr/" + me + ".png").isFile());
		editor.findViewById(R.id.tools).performClick();
		choose("Tutorial");
		// The Tutorial choice starts PageViewer with page data that holds the tutorial's
		// shortcode.
		assertTrue(started(PageViewer.class.getName()).getStringExtra("pagedata").contains("shortcode=CKJl"));
		editor.findViewById(R.id.tools).performClick();
		choose("Upload an image");
		assertEquals(editor.getString(R.string.upload_script_image), popupText(R.id.hint));
		// The barcode image, from the web: a new page of mine gets it
		popup().findViewById(R.id.web).performClick();
		((EditText) popup().findViewById(R.id.text)).setText(Preferences.getString("System_server").replace("index.php", "app.example/qr/" + me + ".png"));
		popup().findViewById(R.id.button1).performClick();
		// The upload ends apart from the click, so this waits until the popup shows both a button
		// and the uploaded message.
		assertTrue(waitFor(() -> popup().findViewById(R.id.button) != null && editor.getString(R.string.image_uploaded).equals(popupText(R.id.message))));

		// Someone else's page: it runs but Save is off
		write("pages/11002.properties", "id=11002\nshortcode=zzOther\nowner=0\nname=Other\n");
		Tools.editShortcode("zzOther");
		// The page's owner is 0 and not this user, so the editor still opens but Save is off.
		assertFalse(open(ScriptEditor.class).findViewById(R.id.save).isEnabled());
		// Started without a page: it closes
		assertTrue(Robolectric.buildActivity(ScriptEditor.class).setup().get().isFinishing());
	}

	@Test
	public void htmlViewerRunsAndEditsTheScriptOfALinkedPage() throws Exception {
		Home home = startHome();
		write("pages/11003.properties", "id=11003\nshortcode=zzLinked\nowner=0\nname=Linked\n");
		write("pages/11003.ecs", "set preference \"linked\" to \"ran\"\nstop\n");
		// Help in the banner's options
		home.findViewById(R.id.banner).performClick();
		// In the banner's popup, button1 is Help, which opens the HTML viewer at the help address
		// under the app's name.
		popup().findViewById(R.id.button1).performClick();
		HTMLViewer viewer = open(HTMLViewer.class);
		WebView web = viewer.findViewById(R.id.webview);
		assertEquals("https://app.example/PHWc", shadowOf(web).getLastLoadedUrl());
		assertEquals("Zalmelio Pro", viewer.getTitle().toString());
		View run = viewer.findViewById(R.id.run), back = viewer.findViewById(R.id.back);
		// Run stays off while the page shown has no script.
		assertFalse(run.isEnabled());

		// A link to a page with a script, then to a page that is not found
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://appsite.example/zzLinked"));
		assertTrue(waitFor(run::isEnabled));
		run.performClick();
		assertTrue(waitFor(() -> "ran".equals(Preferences.getString("linked"))));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://appsite.example/?p=no-such");
		// A ?p= value that names no page turns Run off again.
		assertTrue(waitFor(() -> !run.isEnabled()));
		// Back returns to the page with the script
		back.performClick();
		// Back reloads the linked page in its ?p= form over https, not as the http link it was
		// followed from.
		assertEquals("https://appsite.example/?p=zzLinked", shadowOf(web).getLastLoadedUrl());
		assertTrue(waitFor(run::isEnabled));
		viewer.findViewById(R.id.edit).performClick();
		// Edit starts the script editor with the linked page's source passed as the source extra.
		assertTrue(started(ScriptEditor.class.getName()).getStringExtra("source").startsWith("set preference \"linked\""));
		// Back again returns to the first page
		assertTrue(back.isEnabled());
		back.performClick();
		assertEquals("https://app.example/PHWc", shadowOf(web).getLastLoadedUrl());
		// Ends the script that Run started so it does not outlive this test.
		Script.stopAllScripts();
	}

	@Test
	public void goToAUrlOpensAPageByItsShortcodeAndRecordsItInTheHistory() throws Exception {
		Home home = startHome();
		// Clears the history left by earlier tests so it starts empty.
		new DBHistory().resetTable();
		write("pagesets/11000.properties", "id=11000\nowner=0\nname=Park\nsection=North\n");
		// The page belongs to pageset 11000, which is how it is grouped under Park in the history
		// below.
		write("pages/6153477.properties", "id=6153477\nshortcode=zzPond\nowner=0\nname=Pond\npageset=11000\ntitle=The pond\n");

		// The history starts empty
		ListPagesets sets = Robolectric.buildActivity(ListPagesets.class).setup().get();
		assertEquals("There are no items in your History", ((TextView) sets.findViewById(R.id.message)).getText().toString());

		go(home, "shortcodes.example/zzPond");
		// The scheme-less URL still opens the page, and in the page data the title's space is
		// encoded as +.
		assertTrue(started(PageViewer.class.getName()).getStringExtra("pagedata").contains("title=The+pond"));
		// The page is counted as scanned
		Properties pond = new Properties();
		try (FileReader r = new FileReader(new File(state, "pages/6153477.properties"))) {
			pond.load(r);
		}
		// Opening the page by its shortcode sets views to 1 in the page's properties file.
		assertEquals("1", pond.getProperty("views"));
		// A code no page has, or none at all: nothing opens
		go(home, "https://shortcodes.example/");
		go(home, "https://shortcodes.example/no-such");
		// An empty or unknown code is logged as a NumberFormatException, and no screen starts.
		assertTrue(waitFor(() -> log().contains("getPage: NumberFormatException")));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A link copied as a Uri has no text: the clipboard popup has nothing to paste, and Paste in go() leaves the field
		((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("", Uri.parse("https://example.org/map")));
		new PopupCopyPaste(null, home, "Clipboard", "", new EditText(home), PopupCopyPaste.Types.COPY_PASTE);
		popup().findViewById(R.id.option2).performClick();
		assertTrue(ShadowToast.showedToast("Nothing to paste"));
		popup().findViewById(R.id.option3).performClick();
		// Any other URL opens in the HTML viewer under its title
		go(home, "example.org/hours");
		HTMLViewer viewer = open(HTMLViewer.class);
		assertEquals("https://example.org/hours", shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("Typed URL", viewer.getTitle().toString());

		// The history, as Home's showHistory opens it: pagesets, then their pages, each opened
		new DBHistory().add(0, "", "", 0, "Opening hours", "https://example.org/hours");
		new DBHistory().add(0, "", "", 0, "Prices", "https://example.org/prices");
		sets = Robolectric.buildActivity(ListPagesets.class).setup().get();
		ListView list = sets.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals(sets.getString(R.string.externalWebsites), ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText());
		// Park's row lists the pond page, recorded in the history when go opened it above.
		list.performItemClick(null, 0, 0);
		ListPages pages = open(ListPages.class);
		list = pages.findViewById(R.id.list);
		assertEquals("The pond", ((ListPages.PageListRow) list.getItemAtPosition(0)).title);
		list.performItemClick(null, 0, 0);
		assertTrue(started(PageViewer.class.getName()).getStringExtra("pagedata").contains("page=6153477"));

		((ListView) sets.findViewById(R.id.list)).performItemClick(null, 1, 0);
		list = open(ListPages.class).findViewById(R.id.list);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("https://example.org/hours", started(Intent.ACTION_VIEW).getDataString());

		// Offline: the popup says so
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		go(home, "shortcodes.example/zzPond");
		assertTrue(waitFor(() -> ShadowToast.showedToast(home.getString(R.string.notOnline))));
	}

	@Test
	public void extrasOpenAScrappAndShareItsSource() throws Exception {
		startHome();
		// No screen starts the extras: started with the extra it reads
		write("pages/11005.properties", "id=11005\nshortcode=zzDrum\nowner=0\nname=Drum kit\n");
		write("pages/11005.ecs", "alert \"Boom\"\n");
		// Five values per scrapp: id, name, description and two flags. Only Drum kit has Y as its
		// fifth value, and only its options menu offers to share the source.
		String[] scrapps = {"11005", "_Drum+kit", "_Play+the+drums", "N", "Y", "11006", "_Bells", "_Ring", "N", "N"};
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtrasScreen.class).putExtra("scrapps", scrapps);
		ExtrasScreen extras = Robolectric.buildActivity(ExtrasScreen.class, intent).setup().get();
		ListView list = extras.findViewById(R.id.beaconList);
		// Bells is the first row although it comes second in the extra.
		View bells = list.getAdapter().getView(0, null, list), drums = list.getAdapter().getView(1, null, list);
		assertEquals("Bells", ((TextView) bells.findViewById(R.id.name)).getText().toString());
		// Tapping the Drum kit row opens its page by id in PageViewer.
		list.performItemClick(drums, 1, 1);
		assertTrue(started(PageViewer.class.getName()).getStringExtra("pagedata").contains("page=11005"));

		// Only a scrapp with its source offered can share it
		bells.findViewById(R.id.options).performClick();
		assertEquals(0, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
		drums.findViewById(R.id.options).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		// Sharing goes through a chooser, with the page name in the subject and the page's .ecs
		// source as the text.
		Intent share = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Source of Drum kit", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("alert \"Boom\"\n", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void showBarcodeShowsTheImageAtItsUrl() throws Exception {
		startHome();
		// No screen starts it: started with the url it reads
		String base = Preferences.getString("System_server").replace("index.php", "");
		new File(state, "files/app.example/qr").mkdirs();
		// Copies an existing PNG to the path the url names, so there is a real image to decode.
		Files.copy(new File(state, "files/avatars.example/avatar/default.png").toPath(), new File(state, "files/app.example/qr/h11.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBarcode.class).putExtra("url", base + "app.example/qr/h11.png");
		ImageView image = Robolectric.buildActivity(ShowBarcode.class, intent).setup().get().findViewById(R.id.backdrop);
		// The image loads after setup, so this waits for a drawable that holds a bitmap.
		assertTrue(waitFor(() -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != null));
		// An address with no image: nothing is shown
		intent.putExtra("url", base + "app.example/qr/none.png");
		ImageView none = Robolectric.buildActivity(ShowBarcode.class, intent).setup().get().findViewById(R.id.backdrop);
		// For a missing file, a drawable is still set after "File not found" is logged, but it
		// holds no bitmap.
		assertTrue(waitFor(() -> log().contains("File not found") && none.getDrawable() != null));
		assertNull(((BitmapDrawable) none.getDrawable()).getBitmap());
	}
}
