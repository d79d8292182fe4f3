package pro.zalmelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Beacons;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupPageMenu;

/**
 * The page screens against the replacement server: the Cabinet with its page menu, new pages (from
 * the Cabinet, Home's GPS tile and a beacon row) with their photo and editor, photos from the
 * camera, the gallery and the web, the page editor and the page viewer.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageScreensTest extends AppTest {
	private int me;

	/** A page on the server, owned by this phone's user unless the fields say otherwise. */
	private void page(long id, String fields) throws Exception {
		write("pages/" + id + ".properties", "id=" + id + "\nowner=" + me + "\n" + fields);
	}

	/** The page the server keeps, found by its id or by its owner and name. */
	private static Properties stored(Object idOrName, int owner) {
		for (File f : new File(state, "pages").listFiles((d, n) -> n.endsWith(".properties"))) {
			Properties p = new Properties();
			try (FileReader r = new FileReader(f)) {
				p.load(r);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (idOrName.equals(Long.parseLong(p.getProperty("id"))) || idOrName.equals(p.getProperty("name")) && p.getProperty("owner").equals("" + owner))
				return p;
		}
		return null;
	}

	/** A photo as the camera, the gallery or a web site gives it. */
	private static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(f.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The popup on top, if one shows. */
	protected static View popup() {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--)
			if (((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
					&& windows.get(i).isShown())
				return windows.get(i);
		return null;
	}

	/** Lets the app and the server work for a second. */
	private static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The view with this id in the popup on top, once it shows. */
	private static View view(int id) {
		assertTrue(waitFor(() -> popup() != null && popup().findViewById(id) != null));
		return popup().findViewById(id);
	}

	private static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Waits until the popup on top shows this text in that view. */
	private static void shows(int id, String text) {
		assertTrue(text, waitFor(() -> popup() != null && popup().findViewById(id) instanceof TextView
				&& text.equals(((TextView) popup().findViewById(id)).getText().toString())));
	}

	private static void tap(int id) {
		view(id).performClick();
	}

	private static void type(int id, String s) {
		((TextView) view(id)).setText(s);
	}

	private static void choose(int n) {
		((ListView) view(R.id.list)).performItemClick(null, n, 0);
	}

	private Home home() {
		Home home = startHome();
		me = Preferences.getInt("System_id");
		return home;
	}

	private CabinetScreen cabinet(Home home) {
		Preferences.put("System_barcodelist", "seen");
		home.findViewById(R.id.bottomLeftButton).performClick();
		return open(CabinetScreen.class);
	}

	/** The row showing this name in the Cabinet's list, once the list shows it. */
	private static View row(CabinetScreen cabinet, String name) {
		ListView list = cabinet.findViewById(R.id.pages);
		View[] row = new View[1];
		assertTrue(name, waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.item)).getText().toString()))
					row[0] = list.getChildAt(i);
			return row[0] != null && list.isShown();
		}));
		return row[0];
	}

	/** A camera app on the phone, which the photo chooser asks for a picture. */
	private static void camera() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName camera = new ComponentName("camera.example", "camera.example.Camera");
		shadowOf(pm).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(camera, capture);
	}

	/** The camera app takes the picture into the file it was given, and comes back. */
	private static void shoot(Activity a, int result) throws Exception {
		Intent shot = started(MediaStore.ACTION_IMAGE_CAPTURE);
		picture(new File(ZalmelioApp.getTempFiles(), ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
		shadowOf(a).receiveResult(shot, result, null);
	}

	/** The phone's gallery: each picture's file as the media store gives it. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {ZalmelioApp.getStorage() + uri.getLastPathSegment()});
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The page editor as it is left: Save, then the page shows once the server has it. */
	/** The upload's wait popup says it is done, and the user goes on. */
	private static void uploaded() {
		shows(R.id.message, "The image has been uploaded.");
		tap(R.id.button);
	}

	private static Intent saveAndShow() {
		tap(R.id.save);
		Intent shown = started(PageViewer.class.getName());
		settle();
		assertNull("shown once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return shown;
	}

	@Test
	public void cabinetListsMyPagesBySetAndOpensOne() throws Exception {
		Home home = home();
		write("pagesets/7000.properties", "id=7000\nowner=" + me + "\nname=Shops\n");
		page(7001, "name=Bakery\ntext=Fresh bread\npageset=7000\n");
		page(7002, "name=Market\npageset=7000\n");
		page(7003, "name=Not mine\nowner=7999\npageset=7000\n");
		home.findViewById(R.id.bottomLeftButton).performClick();
		CabinetScreen cabinet = open(CabinetScreen.class);
		// The hint, until Got it; none of my pages are in the pageset "default"
		assertEquals("List of pages", text(R.id.title));
		tap(R.id.got_it);
		assertEquals("seen", Preferences.getString("System_barcodelist"));
		TextView status = cabinet.findViewById(R.id.status);
		assertTrue(waitFor(() -> "No pages found".equals(status.getText().toString())));
		// The pageset list closed without a choice: the buttons show again
		cabinet.findViewById(R.id.filter).performClick();
		tap(R.id.button3);
		assertTrue(cabinet.findViewById(R.id.buttons).isShown());

		cabinet.findViewById(R.id.filter).performClick();
		choose(1);
		row(cabinet, "Market");
		assertEquals(2, ((ListView) cabinet.findViewById(R.id.pages)).getCount());
		assertEquals("Pages in pageset 'Shops'", ((TextView) cabinet.findViewById(R.id.title)).getText().toString());
		assertEquals("Shops", Preferences.getString("System_pageset"));

		row(cabinet, "Bakery").findViewById(R.id.item).performClick();
		PageViewer viewer = open(PageViewer.class);
		assertEquals("Bakery", viewer.getTitle().toString());
		assertEquals("Fresh bread", ((TextView) viewer.findViewById(R.id.synopsis)).getText().toString());

		cabinet.findViewById(R.id.help).performClick();
		assertEquals("https://app.example/8rWh", started(HTMLViewer.class.getName()).getStringExtra("content"));

		// Pages for a location: nothing is fetched, and the list says so
		TextView none = Robolectric.buildActivity(CabinetScreen.class, new Intent(home, CabinetScreen.class).putExtra("type", 3)).setup().get().findViewById(R.id.status);
		assertTrue(waitFor(() -> "No pages found".equals(none.getText().toString())));
	}

	/** The map service's addresses. */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.UK);
			a.setAddressLine(0, "Quai at " + latitude + " " + longitude);
			a.setLocality("Paris");
			return Arrays.asList(a);
		}
	}

	@Test
	@Config(shadows = Places.class)
	public void pageMenuEditsDeletesAndOpensTheScript() throws Exception {
		Preferences.putDouble("System_latitude", 48.85);
		Preferences.putDouble("System_longitude", 2.35);
		Home home = home();
		write("pagesets/7010.properties", "id=7010\nowner=" + me + "\nname=Games\n");
		page(7011, "name=Cafe\ntext=Coffee\n");
		page(7012, "barcode=B7012\n");
		page(7013, "name=Quiz\n");
		write("pages/7013.ecs", "alert \"Quiz\"\n");
		CabinetScreen cabinet = cabinet(home);

		// A page with no name is new to the editor: it is named for now and described by its place
		row(cabinet, "B7012").findViewById(R.id.gear).performClick();
		tap(R.id.edit_icon);
		assertTrue(text(R.id.titleText).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
		assertEquals("Quai at 48.85 2.35, Paris", text(R.id.descriptionText));
		tap(R.id.pagesetSelect);
		choose(1);
		assertEquals("Games", text(R.id.pagesetText));
		// The geolocation popup: here, then typed as the editor shows it, then a bad value
		tap(R.id.geolocationEdit);
		tap(R.id.useThisLocation);
		assertEquals("48.85 2.35", text(R.id.geolocationText));
		tap(R.id.ok);
		assertEquals("48.85,2.35", text(R.id.geolocationText));
		tap(R.id.geolocationEdit);
		type(R.id.geolocationText, "48.9,2.4");
		tap(R.id.ok);
		tap(R.id.geolocationEdit);
		type(R.id.geolocationText, "47 east");
		tap(R.id.ok);
		assertTrue(ShadowToast.showedToast("Bad value"));
		assertEquals("48.9,2.4", text(R.id.geolocationText));
		type(R.id.titleText, "Riverside");
		tap(R.id.save);
		assertTrue(waitFor(() -> "Riverside".equals(stored(7012L, 0).getProperty("name"))));
		Properties saved = stored(7012L, 0);
		assertEquals("Quai at 48.85 2.35, Paris|Home Page|https://home.example/m6F|7010|48.9|2.4", saved.getProperty("text") + "|" + saved.getProperty("link")
				+ "|" + saved.getProperty("url") + "|" + saved.getProperty("pageset") + "|" + saved.getProperty("latitude") + "|" + saved.getProperty("longitude"));

		// Delete, asked first: refused by the server (the page is no longer mine), then done
		row(cabinet, "Cafe").findViewById(R.id.gear).performClick();
		tap(R.id.delete_icon);
		assertEquals("Are you sure you want to delete this page?", text(R.id.prompt));
		page(7011, "name=Cafe\nowner=7999\n");
		tap(R.id.option1);
		settle();
		row(cabinet, "Cafe");
		page(7011, "name=Cafe\n");
		row(cabinet, "Cafe").findViewById(R.id.gear).performClick();
		tap(R.id.delete_icon);
		tap(R.id.option2);
		assertTrue(stored(7011L, 0) != null);
		row(cabinet, "Cafe").findViewById(R.id.gear).performClick();
		tap(R.id.delete_icon);
		tap(R.id.option1);
		assertTrue(waitFor(() -> ((ListView) cabinet.findViewById(R.id.pages)).getCount() == 2));
		assertNull(stored(7011L, 0));

		// The page's script in the script editor
		row(cabinet, "Quiz").findViewById(R.id.gear).performClick();
		tap(R.id.script_icon);
		Intent editor = started(ScriptEditor.class.getName());
		assertEquals(7013, editor.getLongExtra("pageId", 0));
		assertEquals("alert \"Quiz\"\n", editor.getStringExtra("source"));
		// The menu tells its listener once for each tap
		List<Integer> told = new ArrayList<>();
		PopupClosedListener listener = new PopupClosedListener() {
			public void popupClosed(int result) {
				told.add(result);
			}
		};
		for (int icon : new int[] {R.id.delete_icon, R.id.script_icon}) {
			new PopupPageMenu(null, cabinet, listener);
			tap(icon);
		}
		assertEquals(Arrays.asList(3, 6), told);
	}

	@Test
	public void newPageFromTheCabinetWithAWebPhoto() throws Exception {
		Preferences.putDouble("System_latitude", 48.85);
		Preferences.putDouble("System_longitude", 2.35);
		CabinetScreen cabinet = cabinet(home());
		picture(new File(state, "files/images.example/fish.png"));
		cabinet.findViewById(R.id.new_page).performClick();
		tap(R.id.button1);
		assertEquals("Choose a photo for the new page", text(R.id.hint));
		// A web address with no picture: nothing is uploaded
		tap(R.id.web);
		type(R.id.text, "https://images.example/none.png");
		tap(R.id.button1);
		settle();
		assertNull(popup());
		cabinet.findViewById(R.id.new_page).performClick();
		tap(R.id.button1);
		tap(R.id.web);
		type(R.id.text, "https://images.example/fish.png");
		tap(R.id.button1);
		// The upload's wait popup; its Continue lists the new page and opens the editor
		uploaded();
		row(cabinet, "New Mobile Page");
		assertEquals("New Mobile Page", text(R.id.titleText));
		type(R.id.titleText, "Fish shop");
		type(R.id.descriptionText, "Fresh fish");
		Map<String, String> shown = ZalmelioActivity.getAttributes(saveAndShow().getStringExtra("pagedata"));
		assertEquals("Fish shop", shown.get("name"));
		assertTrue(shown.get("image").matches("http.*/pictures/\\d+\\.jpg"));
		Properties fish = stored("Fish shop", me);
		assertEquals("48.85|2.35", fish.getProperty("latitude") + "|" + fish.getProperty("longitude"));
		assertNull(popup());
		// Offline the reply is empty: no page, and no photo asked for
		offline();
		cabinet.findViewById(R.id.new_page).performClick();
		tap(R.id.button1);
		assertNull(popup());
	}

	@Test
	public void newLocationPageFromHomeWithTheCamera() throws Exception {
		Preferences.putDouble("System_latitude", 51.5);
		Preferences.putDouble("System_longitude", 0.12);
		camera();
		Home home = home();
		home.findViewById(R.id.bottomRightButton).performClick();
		home.findViewById(R.id.bottomLeftButton).performClick();
		assertEquals("Do you want to create a page for this location?", text(R.id.message));
		tap(R.id.button1);
		tap(R.id.camera);
		shoot(home, Activity.RESULT_OK);
		uploaded();
		type(R.id.titleText, "Viewpoint");
		assertTrue(saveAndShow().getStringExtra("pagedata").contains("name=Viewpoint\n"));
		Properties view = stored("Viewpoint", me);
		assertTrue(view.getProperty("image").matches("pictures/\\d+\\.jpg"));
		assertEquals("51.5", view.getProperty("latitude"));
		// Offline the reply is empty: no page, and no photo asked for
		offline();
		home.findViewById(R.id.bottomLeftButton).performClick();
		tap(R.id.button1);
		assertNull(popup());
	}

	@Test
	public void newPageFromABeaconRowWithTheCamera() throws Exception {
		Preferences.put("System_beaconlist", "seen");
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		camera();
		Home home = home();
		write("beacons/7020.properties", "id=7020\nsignature=0A:00:00:00:70:20\nowner=0\n");
		page(7020, "name=Door\nowner=7999\nbeacon=7020\ntext=A door\n");
		// The beacon service has heard it nearby
		Beacons heard = new Beacons();
		Beacon door = new Beacon("0A:00:00:00:70:20", -60);
		door.setActive(true);
		door.setLastSeen(System.currentTimeMillis());
		heard.put(door.getSignature(), door);
		Preferences.put("System_beacons", heard.serialize());
		ActivityController<BeaconScreen> screen = Robolectric.buildActivity(BeaconScreen.class).setup();
		BeaconScreen beacons = screen.get();
		ListView list = beacons.findViewById(R.id.beaconList);
		assertTrue(waitFor(() -> list.getChildCount() == 1 && list.isShown()));
		list.getChildAt(0).findViewById(R.id.row).performClick();
		tap(R.id.option1);
		tap(R.id.camera);
		shoot(beacons, Activity.RESULT_OK);
		uploaded();
		type(R.id.titleText, "My door");
		type(R.id.descriptionText, "Knock");
		assertTrue(saveAndShow().getStringExtra("pagedata").contains("name=My+door\n"));
		assertEquals("7020", stored("My door", me).getProperty("beacon"));
		assertNull(popup());
		screen.pause();
	}

	@Test
	public void photoFromTheCameraOrTheGalleryReplacesThePagesImage() throws Exception {
		camera();
		Home home = home();
		page(7041, "name=Statue\ntext=Bronze\n");
		CabinetScreen cabinet = cabinet(home);
		// The camera app comes back without a picture: nothing is uploaded
		row(cabinet, "Statue").findViewById(R.id.gear).performClick();
		tap(R.id.photo_icon);
		tap(R.id.camera);
		shoot(cabinet, Activity.RESULT_CANCELED);
		settle();
		assertNull(popup());
		assertNull(stored(7041L, 0).getProperty("image"));

		row(cabinet, "Statue").findViewById(R.id.gear).performClick();
		tap(R.id.photo_icon);
		tap(R.id.camera);
		shoot(cabinet, Activity.RESULT_OK);
		assertEquals("Image Uploader", text(R.id.title));
		uploaded();
		String first = stored(7041L, 0).getProperty("image");
		assertTrue(first, first.matches("pictures/\\d+\\.jpg"));

		Robolectric.setupContentProvider(Gallery.class, "media");
		// A gallery photo with the place it was taken in its GPS tags
		File photo = new File(ZalmelioApp.getStorage(), "gallery.jpg");
		picture(photo);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,21/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
		exif.saveAttributes();
		row(cabinet, "Statue").findViewById(R.id.gear).performClick();
		tap(R.id.photo_icon);
		tap(R.id.gallery);
		Intent pick = started(Intent.ACTION_PICK);
		shadowOf(cabinet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/gallery.jpg")));
		shows(R.id.message, "The image has been uploaded.");
		String second = stored(7041L, 0).getProperty("image");
		assertFalse(first.equals(second));
		Properties saved = new Properties();
		try (FileReader r = new FileReader(new File(state, second.replace(".jpg", ".properties")))) {
			saved.load(r);
		}
		assertEquals("48.85|-2.35", saved.getProperty("latitude") + "|" + saved.getProperty("longitude"));
	}

	@Test
	public void viewerShowsANativePageABrowserPageOrRunsTheScript() throws Exception {
		Home home = home();
		picture(new File(state, "files/pictures/7031.png"));
		page(7031, "shortcode=pv31\nname=Gate\ntext=Open\nimage=pictures/7031.png\n");
		page(7032, "shortcode=pv32\nname=Club\nbrowser=<p>Club</p>\n");
		page(7033, "shortcode=pv33\nname=Game\nowner=7999\n");
		write("pages/7033.ecs", "set preference \"played\" to \"yes\"\nstop\n");
		page(7034, "shortcode=pv34\nname=Tour\nowner=7999\ntext=Walk\nimage=pictures/7031.png\n");
		write("pages/7034.ecs", "set preference \"toured\" to \"yes\"\nstop\n");

		// A native page of mine: a long press on its picture edits it
		home.runShortcodePage("pv31");
		PageViewer gate = open(PageViewer.class);
		assertEquals("Open", ((TextView) gate.findViewById(R.id.synopsis)).getText().toString());
		assertTrue(gate.findViewById(R.id.backdrop).performLongClick());
		assertEquals("Gate", text(R.id.titleText));
		type(R.id.descriptionText, "Open all day");
		tap(R.id.save);
		assertTrue(waitFor(() -> "Open all day".equals(stored(7031L, 0).getProperty("text"))));
		// Its menu: Help is a page on the server, which is not there
		gate.onOptionsItemSelected(new RoboMenuItem(1));
		PageViewer help = open(PageViewer.class);
		assertEquals("No title", help.getTitle().toString());
		assertFalse(help.findViewById(R.id.synopsis).isShown());
		gate.onOptionsItemSelected(new RoboMenuItem(9));
		started(Intent.ACTION_CHOOSER);

		// A browser page only
		home.runShortcodePage("pv32");
		assertTrue(open(PageViewer.class).isFinishing());
		assertTrue(started(HTMLViewer.class.getName()).getStringExtra("content").endsWith("/pv32"));
		// A script only: it runs
		home.runShortcodePage("pv33");
		assertTrue(open(PageViewer.class).isFinishing());
		assertTrue(waitFor(() -> "yes".equals(Preferences.getString("played"))));
		// A script and a page: the user chooses, View and then Run; a beacon's page only shows
		home.runShortcodePage("pv34");
		Intent tour = started(PageViewer.class.getName());
		Robolectric.buildActivity(PageViewer.class, tour).setup();
		assertEquals("Run script or view page?", text(R.id.prompt));
		tap(R.id.option2);
		Robolectric.buildActivity(PageViewer.class, tour).setup();
		tap(R.id.option1);
		assertTrue(waitFor(() -> "yes".equals(Preferences.getString("toured"))));
		PageViewer only = Robolectric.buildActivity(PageViewer.class, new Intent(tour).putExtra("pageOnly", "true")).setup().get();
		assertEquals("Walk", ((TextView) only.findViewById(R.id.synopsis)).getText().toString());
		// Not my page: a long press edits nothing
		assertFalse(only.findViewById(R.id.backdrop).performLongClick());
		// Started without a page: it says so, and closes
		PageViewer none = Robolectric.buildActivity(PageViewer.class).setup().get();
		shows(R.id.message, "The requested page could not be loaded.");
		tap(R.id.ok);
		assertTrue(none.isFinishing());
	}
}
