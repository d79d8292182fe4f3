/*
 * Robolectric tests for the shell screens: settings, advanced options, the script manager, history
 * options, the barcode scanner and the screen a script builds. Scripts are started through run,
 * which writes a page with its .ecs source, runs it by shortcode and waits until the script can be
 * found by name; tests that leave one running end it with terminate. Screens built in code are
 * read through rows, which takes the first child of the content view as their list. After an
 * options screen finishes, its result is fed back with receiveResult so the list that started it
 * reloads.
 */
package pro.zalmelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.Tools;
import pro.zalmelio.data.DBCache;
import pro.zalmelio.data.DBHistory;
import pro.zalmelio.data.DatabaseHelper;

public class ShellScreensTest extends AppTest {

	/** Puts a page with a script on the server and runs it by its shortcode, as a link does. */
	private static void run(long id, String name, String source) throws Exception {
		// The shortcode is sh followed by the id, so id 950 gives sh950.
		write("pages/" + id + ".properties", "id=" + id + "\nowner=0\nshortcode=sh" + id + "\nname=" + name + "\n");
		write("pages/" + id + ".ecs", source);
		Tools.runShortcode("sh" + id, null);
		// The script is looked up by the name given here, which is also the page name, and waitFor
		// polls until it appears.
		assertTrue(waitFor(() -> Script.getScript(name) != null));
	}

	/** Types into the text editor popup and taps OK. */
	private static void type(String text) {
		((EditText) popup().findViewById(R.id.text)).setText(text);
		// OK applies the text typed into the popup's text field.
		popup().findViewById(R.id.ok).performClick();
	}

	/**
	 * Unlike the inherited open, this builds the screen from the given intent, so its extras reach
	 * it.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The list that a screen built in code shows. */
	private static ListView rows(Activity a) {
		// Screens built in code put their ListView first in the content frame.
		return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String row(ListView list, int n) {
		// The text a row shows, such as "Cache time: 5 hours".
		return list.getAdapter().getItem(n).toString();
	}

	private static void longPress(ListView list, int n) {
		// Calls the long-click listener directly, with no row view, at position n.
		list.getOnItemLongClickListener().onItemLongClick(list, null, n, 0);
	}

	/** The user's answer to the camera permission request on screen. */
	private static void answer(Activity a, int grant) {
		// Answers the permission request with its names and results, as the system dialog would on
		// closing.
		shadowOf(a).receiveResult(started("android.content.pm.action.REQUEST_PERMISSIONS"), Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant}));
	}

	@Test
	public void settingsFromTheBannerSetWhatTheAppReads() {
		Home home = startHome();
		home.findViewById(R.id.banner).performClick();
		choose(home.getString(R.string.settings));
		MyPreferences settings = open(MyPreferences.class);
		ListView list = rows(settings);
		// Row 0 sets the language, row 1 switches beacons off, row 2 sets the cache time; the
		// spaces typed around de are dropped.
		list.performItemClick(null, 0, 0);
		type(" de ");
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 2, 0);
		type("5");
		// Read as HttpSender, BeaconService and DBCache read them
		assertEquals("de", Preferences.getString("System_languageCode", "en"));
		assertTrue(Preferences.getBoolean("System_beaconsDisabled", false));
		// The cache time is kept in the default shared preferences under CACHE_TIME, 168 when
		// unset.
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(settings).getInt("CACHE_TIME", 168));
		assertEquals("Cache time: 5 hours", row(rows(settings), 2));
		// Cancel and a number that is not one keep the values
		list.performItemClick(null, 0, 0);
		popup().findViewById(R.id.cancel).performClick();
		list.performItemClick(null, 2, 0);
		type("soon");
		// Neither Cancel nor a text that does not parse as a number changes the stored values.
		assertEquals("de", Preferences.getString("System_languageCode", "en"));
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(settings).getInt("CACHE_TIME", 168));
		// 0 hours: what is cached then never expires
		list.performItemClick(null, 2, 0);
		// With the time set to 0, cleanup keeps the cache entry put just after.
		type("0");
		new DBCache().put(0, "http://files.example/b.png", "b.png");
		new DBCache().cleanup();
		assertEquals("b.png", new DBCache().get("http://files.example/b.png"));
		// An update from before version 81 copies the nickname to its System_ key
		Preferences.put("nickname", "Ann");
		// The upgrade is called with no database at all, and still copies the nickname.
		DatabaseHelper.getInstance().onUpgrade(null, 80, 81);
		assertEquals("Ann", Preferences.getString("System_nickname"));
	}

	@Test
	public void advancedOptionsFromManageSystem() throws Exception {
		Home home = startHome();
		home.findViewById(R.id.banner).performClick();
		choose("Manage system");
		choose(home.getString(R.string.advanced));
		AdvancedOptions advanced = open(AdvancedOptions.class);
		Preferences.put("System_startupScripts", "sh1\n");
		new DBHistory().add(5, "Set", "", 77, "Page", "");
		new DBCache().put(0, "http://files.example/a.png", "a.png");
		// Tapping rows 0 to 3 in turn turns debug messages on and clears the startup scripts, the
		// cache and the history, as the asserts check.
		for (int n = 0; n < 4; n++)
			rows(advanced).performItemClick(null, n, 0);
		assertNull(Preferences.getString("System_startupScripts"));
		assertNull(new DBCache().get("http://files.example/a.png"));
		assertTrue(new DBHistory().getPagesets().isEmpty());
		// With debug messages on, a script that starts says so
		assertEquals("Debug messages: on", row(rows(advanced), 0));
		// With debug messages on, starting a script shows a toast with its name followed by
		// running.
		run(950, "Debugged", "stop\n");
		assertTrue(waitFor(() -> ShadowToast.showedToast("Debugged running")));
		Script.getScript("Debugged").terminate();
	}

	@Test
	public void scriptManagerStopsOnlyTheChosenScript() throws Exception {
		Home home = startHome();
		run(951, "Runner", "stop\n");
		// The same path runs twice, option3 first and option1 second; the second pass can only
		// pick Runner if the first left it running.
		for (int option : new int[] {R.id.option3, R.id.option1}) {
			home.findViewById(R.id.banner).performClick();
			choose("Manage system");
			choose("Manage scripts");
			choose("Runner");
			popup().findViewById(option).performClick();
		}
		// Cancel first left it running; Stop script ended it
		assertNull(Script.getScript("Runner"));
	}

	@Test
	public void historyOptionsFromALongPress() {
		startHome();
		DBHistory history = new DBHistory();
		// Starts from an empty history: pageset 5 gets two pages and pageset 6 one, so two pageset
		// rows.
		history.resetTable();
		history.add(5, "Town", "North", 71, "Town hall", "");
		history.add(5, "Town", "North", 72, "Library", "");
		history.add(6, "Park", "", 73, "Pond", "");
		ListPagesets sets = Robolectric.buildActivity(ListPagesets.class).setup().get();
		ListView list = sets.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		// Rows sort by name: Park, Town
		longPress(list, 0);
		Intent options = started(PagesetOptions.class.getName());
		assertEquals(6, options.getIntExtra("pageset", 0));
		PagesetOptions pagesetOptions = open(PagesetOptions.class, options);
		// The first option of PagesetOptions removes Park and finishes the screen; the result fed
		// back makes the list reload with Town only.
		rows(pagesetOptions).performItemClick(null, 0, 0);
		assertTrue(pagesetOptions.isFinishing());
		shadowOf(sets).receiveResult(options, Activity.RESULT_OK, null);
		list = sets.findViewById(R.id.list);
		assertEquals(1, list.getCount());

		list.performItemClick(null, 0, 0);
		ListPages pages = open(ListPages.class);
		// Rows sort by title: Library, Town hall
		longPress(pages.findViewById(R.id.list), 1);
		options = started(PageOptions.class.getName());
		PageOptions pageOptions = open(PageOptions.class, options);
		rows(pageOptions).performItemClick(null, 0, 0);
		type("City hall");
		shadowOf(pages).receiveResult(options, Activity.RESULT_OK, null);
		list = pages.findViewById(R.id.list);
		assertEquals("City hall", ((ListPages.PageListRow) list.getItemAtPosition(0)).title);

		// Position 1 is now Library, and the second option removes it, leaving City hall alone.
		longPress(list, 1);
		options = started(PageOptions.class.getName());
		rows(open(PageOptions.class, options)).performItemClick(null, 1, 0);
		shadowOf(pages).receiveResult(options, Activity.RESULT_OK, null);
		list = pages.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		assertEquals("City hall", ((ListPages.PageListRow) list.getItemAtPosition(0)).title);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void barcodeScannerOpensTheCabinetForThePicturedBarcode() throws Exception {
		String url = "https://museum.example/hall/42";
		// The page's barcode property holds the URL the QR code encodes, so the scan can find this
		// page.
		write("pages/960.properties", "id=960\nowner=0\nname=Museum\nbarcode=" + url + "\n");
		Home home = startHome();
		// The device's camera app
		ComponentName camera = new ComponentName("camera.example", "camera.example.Camera");
		// Registers a camera activity that handles ACTION_IMAGE_CAPTURE in the default category,
		// so a capture intent has somewhere to go.
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(camera, capture);

		// The bottom right button switches the top right one to Barcodes, which opens the scanner.
		home.findViewById(R.id.bottomRightButton).performClick();
		assertEquals("Barcodes", ((TextView) home.findViewById(R.id.topRightButton)).getText().toString());
		home.findViewById(R.id.topRightButton).performClick();
		// Refused at the start, the camera is asked for once more and then given
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		BarcodeScanner scanner = open(BarcodeScanner.class);
		answer(scanner, PackageManager.PERMISSION_DENIED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		answer(scanner, PackageManager.PERMISSION_GRANTED);
		Intent shot = started(MediaStore.ACTION_IMAGE_CAPTURE);
		// Only one capture intent is started, even after the permission was refused once.
		assertNull(shadowOf(scanner).peekNextStartedActivity());
		BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
		Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// Draws the QR code pixel by pixel into a 400 by 400 bitmap, black where the matrix is
		// set.
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
		// The camera writes where the content URI points: temp/ in the app's files
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream os = new FileOutputStream(new File(ZalmelioApp.getTempFiles(), out.getLastPathSegment()))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// The picture is decoded, the scanner finishes, and CabinetScreen starts with type 1 and
		// the decoded URL as barcode.
		shadowOf(scanner).receiveResult(shot, Activity.RESULT_OK, null);
		assertTrue(scanner.isFinishing());

		Intent pagesFor = started(CabinetScreen.class.getName());
		assertEquals(1, pagesFor.getIntExtra("type", 0));
		assertEquals(url, pagesFor.getStringExtra("barcode"));
		ListView pages = open(CabinetScreen.class, pagesFor).findViewById(R.id.pages);
		// The list fills after setup, so this waits for the one matching page.
		assertTrue(waitFor(() -> pages.getAdapter().getCount() == 1));
		// A barcode that no page has yet
		pagesFor.putExtra("barcode", "https://museum.example/new");
		TextView status = open(CabinetScreen.class, pagesFor).findViewById(R.id.status);
		assertTrue(waitFor(() -> "No pages found".equals(status.getText().toString())));
	}

	@Test
	public void scriptScreenPassesClicksAndEnterToTheScript() throws Exception {
		startHome();
		// The script builds a panel with two text fields and a Go button, then waits for Enter in
		// A and for taps on Go.
		run(952, "Form", "panel P\nedittext A\nedittext B\nbutton Go\ncreate screen\ncreate P in screen\n"
				+ "create A in P\ncreate B in P\ncreate Go in P label \"Go\"\n"
				+ "on tap enter in A set preference \"entered\" to A\n"
				+ "on Go set preference \"tapped\" to \"yes\"\nstop\n");
		Intent screen = started(ScriptActivity.class.getName());
		ScriptActivity activity = open(ScriptActivity.class, screen);
		assertEquals(R.id.content, activity.getContent().getId());
		ViewGroup panel = (ViewGroup) ((ViewGroup) activity.getContent()).getChildAt(0);
		// The panel's views are added after the screen opens, so this waits for all three.
		assertTrue(waitFor(() -> panel.getChildCount() == 3));
		EditText a = (EditText) panel.getChildAt(0);
		a.setText("Ann");
		a.requestFocus();
		// Enter in A moves focus to B and runs the script's handler for A with the text typed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(panel.getChildAt(1).isFocused());
		panel.getChildAt(2).performClick();
		assertTrue(waitFor(() -> "Ann".equals(Preferences.getString("entered")) && "yes".equals(Preferences.getString("tapped"))));
		// A screen asked for by an earlier run of the script closes at once
		screen.putExtra("id", 1L);
		assertTrue(open(ScriptActivity.class, screen).isFinishing());
		// Ending the script also finishes the screen it built.
		Script.getScript("Form").terminate();
		assertTrue(activity.isFinishing());
	}
}
