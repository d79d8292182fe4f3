package pro.zalmelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.domain.Beacons;
import pro.zalmelio.listeners.PopupClosedListener;
import pro.zalmelio.popup.PopupBeaconMenu;

/**
 * Scanners: the beacons nearby with their row actions, the beacons map and the page map, and the
 * barcode scanner with the Cabinet it opens, against the replacement server.
 */
public class BeaconAndBarcodeScreensTest extends AppTest {
	private static final String UUID = "F7826DA6-4FA2-4E98-8024-BC5B71E0893E";
	private ActivityController<BeaconScreen> screen;

	/** The user closes the beacons screen, which ends its polling. */
	@After
	public void close() {
		if (screen != null)
			screen.pause().stop().destroy();
	}

	/** A record in the server's state folder. */
	private static void record(String kind, long id, String fields) throws IOException {
		write(kind + "/" + id + ".properties", "id=" + id + "\n" + fields);
	}

	private static String address(long id) {
		return String.format("0A:00:00:00:%02d:%02d", id / 100, id % 100);
	}

	/** A beacon (its address ends in its id) with a page on it. */
	private static void beaconPage(long id, long owner, String name, String more) throws IOException {
		record("beacons", id, "signature=" + address(id) + "\nowner=0\n");
		record("pages", id, "owner=" + owner + "\nname=" + name + "\ntext=About " + name + "\nbeacon=" + id + "\n" + more);
	}

	/** The beacons the beacon service has heard, as it stores them: the first is the strongest. */
	private static void heard(long... ids) {
		Beacons beacons = new Beacons();
		for (int i = 0; i < ids.length; i++) {
			Beacon b = new Beacon(address(ids[i]), -60 - i);
			b.setUuid(UUID);
			b.setMajor(81);
			b.setMinor((int) ids[i] - 8000);
			b.setActive(true);
			b.setLastSeen(System.currentTimeMillis());
			beacons.put(b.getSignature(), b);
		}
		Preferences.put("System_beacons", beacons.serialize());
	}

	/** Home, then Scanners, then Beacons: the beacons screen as it opens. */
	private ActivityController<BeaconScreen> beaconScreen() {
		Preferences.put("System_beaconlist", "seen");
		// The phone's battery, which the screen reads between its looks at the beacons
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		Home home = startHome();
		shadowOf(((BluetoothManager) home.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		home.findViewById(R.id.bottomRightButton).performClick();
		home.findViewById(R.id.topLeftButton).performClick();
		return screen = Robolectric.buildActivity(BeaconScreen.class, started(BeaconScreen.class.getName())).setup();
	}

	/** The user leaves the screen for a moment and comes back: it asks the server about the beacons again. */
	private static void comeBack(ActivityController<BeaconScreen> screen) throws InterruptedException {
		screen.pause();
		Thread.sleep(200);
		screen.resume();
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString()))
				return list.getChildAt(i);
		return null;
	}

	/** The text of the view with this id in the popup on top, or null while that popup has none. */
	private static String popupText(int id) {
		TextView v = popup().findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	private static void tap(int id) {
		popup().findViewById(id).performClick();
	}

	private static GoogleMap map(Activity a) {
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		assertTrue(waitFor(() -> map[0] != null));
		return map[0];
	}

	@Test
	public void beaconsNeedBluetooth() {
		Home home = startHome();
		home.findViewById(R.id.bottomRightButton).performClick();
		BluetoothManager bluetooth = (BluetoothManager) home.getSystemService(Context.BLUETOOTH_SERVICE);
		shadowOf(bluetooth.getAdapter()).setEnabled(false);
		home.findViewById(R.id.topLeftButton).performClick();
		AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bluetooth is turned off. Do you want to turn it on?", shadowOf(off).getMessage().toString());
		off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(Settings.ACTION_BLUETOOTH_SETTINGS);
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		try {
			home.findViewById(R.id.topLeftButton).performClick();
			assertEquals("Your device does not support Bluetooth", popupText(R.id.message));
		} finally {
			ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		}
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void myBeaconPageMenuShowsInfoBondsHidesAndDeletes() throws Exception {
		Preferences.putDouble("System_latitude", 51.5007);
		Preferences.putDouble("System_longitude", -0.1246);
		ActivityController<BeaconScreen> screen = beaconScreen();
		int me = Preferences.getInt("System_id");
		beaconPage(8101, me, "Shop door", "");
		beaconPage(8102, me, "Bike shed", "latitude=-33.9\nlongitude=-70.6\n");
		heard(8101, 8102);
		comeBack(screen);
		ListView list = screen.get().findViewById(R.id.beaconList);
		assertTrue(waitFor(() -> row(list, "Shop door") != null && row(list, "Bike shed") != null));

		// Info, then the page map at the phone's place
		row(list, "Shop door").performClick();
		assertEquals("Beacon Page Options", popupText(R.id.title));
		tap(R.id.info_icon);
		assertEquals("MAC = 0A:00:00:00:81:01; Power = -60\nUUID = " + UUID + "\nMajor = 81, Minor = 101", popupText(R.id.beacon_info));
		tap(R.id.map);
		Intent pageMap = started(PageMap.class.getName());
		assertEquals(8101, pageMap.getLongExtra("pageId", 0));
		GoogleMap map = map(Robolectric.buildActivity(PageMap.class, pageMap).setup().get());
		assertTrue(waitFor(() -> map.getCameraPosition().target.latitude == 51.5007 && map.getCameraPosition().zoom == 13));

		// Bonding is asked for, then asked to stop; once the server gives the beacon to this phone it is bonded
		row(list, "Shop door").performClick();
		tap(R.id.bond_icon);
		assertEquals("Do you want to bond this beacon to your phone?", popupText(R.id.prompt));
		tap(R.id.option1);
		row(list, "Shop door").performClick();
		tap(R.id.bond_icon);
		assertEquals("Do you want to stop bonding this beacon?", popupText(R.id.prompt));
		tap(R.id.option2);
		record("beacons", 8101, "signature=" + address(8101) + "\nowner=" + me + "\n");
		comeBack(screen);
		assertTrue(waitFor(() -> ((ColorDrawable) row(list, "Shop door").findViewById(R.id.owner).getBackground()).getColor() == 0xa0967c27));
		row(list, "Shop door").performClick();
		tap(R.id.bond_icon);
		assertEquals("This beacon is bonded to your phone", popupText(R.id.message));

		// Deleted on the server and from the list, the next row showing its own page, and not listed again
		assertEquals(row(list, "Shop door"), list.getChildAt(0));
		row(list, "Shop door").performClick();
		tap(R.id.delete_icon);
		assertEquals("Are you sure you want to delete this beacon page?", popupText(R.id.prompt));
		tap(R.id.option1);
		// The menu tells its listener once
		List<Integer> told = new ArrayList<>();
		new PopupBeaconMenu(null, screen.get(), new PopupClosedListener() {
			public void popupClosed(int result) {
				told.add(result);
			}
		});
		tap(R.id.delete_icon);
		assertEquals(List.of(3), told);
		assertTrue(waitFor(() -> row(list, "Shop door") == null && row(list, "Bike shed") != null));
		assertFalse(new File(state, "pages/8101.properties").exists());
		comeBack(screen);
		assertTrue(waitFor(() -> row(list, "Beacon 8101") != null));
		assertNull(row(list, "Shop door"));

		// The editor and its geolocation popup show a place south and west, and OK keeps it
		row(list, "Bike shed").performClick();
		tap(R.id.edit_icon);
		View editor = popup();
		assertEquals("-33.9,-70.6", popupText(R.id.geolocationText));
		tap(R.id.geolocationEdit);
		assertEquals("-33.9,-70.6", popupText(R.id.geolocationText));
		tap(R.id.ok);
		assertEquals("-33.9,-70.6", ((TextView) editor.findViewById(R.id.geolocationText)).getText().toString());
		editor.findViewById(R.id.cancel).performClick();

		// Hidden: it stays out of the list while the screen is open
		row(list, "Bike shed").performClick();
		tap(R.id.hide_icon);
		tap(R.id.option1);
		comeBack(screen);
		assertTrue(waitFor(() -> row(list, "Bike shed") == null));
	}

	@Test
	public void someoneElsesBeaconOpensItsPageOrGetsOneOfMine() throws Exception {
		ActivityController<BeaconScreen> screen = beaconScreen();
		int me = Preferences.getInt("System_id");
		new File(state, "files/pictures").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(state, "files/pictures/8103.png"))) {
			Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		beaconPage(8103, 8199, "Cafe", "image=pictures/8103.png\n");
		heard(8103);
		comeBack(screen);
		ListView list = screen.get().findViewById(R.id.beaconList);
		assertTrue(waitFor(() -> row(list, "Cafe") != null));

		// Its picture opens the page
		row(list, "Cafe").findViewById(R.id.icon).performClick();
		assertTrue(started(PageViewer.class.getName()).getStringExtra("pagedata").contains("name=Cafe"));

		// The rest of the row offers a page of my own for the beacon
		row(list, "Cafe").performClick();
		assertEquals("Do you want to create a new page for this beacon?", popupText(R.id.prompt));
		tap(R.id.option1);
		assertTrue(waitFor(() -> "Choose a photo for the new page".equals(popupText(R.id.hint))));
		Properties mine = new Properties();
		for (File f : new File(state, "pages").listFiles((d, n) -> n.endsWith(".properties"))) {
			Properties p = new Properties();
			try (FileReader r = new FileReader(f)) {
				p.load(r);
			}
			if ("8103".equals(p.getProperty("beacon")) && ("" + me).equals(p.getProperty("owner")))
				mine = p;
		}
		assertEquals("New Mobile Page", mine.getProperty("name"));
		tap(R.id.cancel);
		comeBack(screen);
		assertTrue(waitFor(() -> row(list, "New Mobile Page") != null));
		// Offline the reply is empty: no page, and no photo asked for
		offline();
		row(list, "Cafe").performClick();
		tap(R.id.option1);
		assertEquals("Do you want to create a new page for this beacon?", popupText(R.id.prompt));
	}

	@Test
	public void beaconsMapShowsThePagesInTheAreaAndAMarkerOpensItsPage() throws Exception {
		Preferences.putDouble("System_latitude", 10.0);
		Preferences.putDouble("System_longitude", 20.0);
		beaconPage(8111, 8199, "Kiosk", "latitude=10.001\nlongitude=20.001\n");
		beaconPage(8112, 8199, "Fountain", "latitude=9.999\nlongitude=19.999\n");
		// An id too long for the map to read: that page is left out
		beaconPage(3000000000L, 8199, "Tower", "latitude=10.002\nlongitude=20.002\n");
		ActivityController<BeaconScreen> screen = beaconScreen();
		screen.get().findViewById(R.id.map).performClick();
		BeaconsMap beaconsMap = Robolectric.buildActivity(BeaconsMap.class, started(BeaconsMap.class.getName())).setup().get();
		GoogleMap map = map(beaconsMap);
		ViewGroup markers = (ViewGroup) beaconsMap.getFragmentManager().findFragmentById(R.id.map).getView();
		assertTrue(waitFor(() -> markers.getChildCount() == 2));
		assertEquals(10.0, map.getCameraPosition().target.latitude, 0);

		// A tap on a marker opens that marker's page
		for (int i = 0; i < 2; i++)
			if ("8112".equals(((TextView) markers.getChildAt(i)).getText().toString()))
				markers.getChildAt(i).performClick();
		assertTrue(started(PageViewer.class.getName()).getStringExtra("pagedata").contains("name=Fountain"));

		// Scrolled to where there are no pages, then back
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-40, 100), 13));
		assertTrue(waitFor(() -> markers.getChildCount() == 0));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 20), 13));
		assertTrue(waitFor(() -> markers.getChildCount() == 2));
		// Offline the reply is empty: a tap opens nothing
		offline();
		markers.getChildAt(0).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void barcodeScannerWithoutACameraOrABarcode() throws Exception {
		Home home = startHome();
		home.findViewById(R.id.bottomRightButton).performClick();
		home.findViewById(R.id.topRightButton).performClick();
		BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, started(BarcodeScanner.class.getName())).setup().get();
		assertTrue(ShadowToast.showedToast("The camera cannot be used"));
		assertTrue(scanner.isFinishing());

		ComponentName camera = new ComponentName("camera.example", "camera.example.Camera");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(camera, capture);
		// The user comes back from the camera without a picture, then with one that has no barcode
		for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			home.findViewById(R.id.topRightButton).performClick();
			scanner = Robolectric.buildActivity(BarcodeScanner.class, started(BarcodeScanner.class.getName())).setup().get();
			Intent shot = started(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream os = new FileOutputStream(new File(ZalmelioApp.getTempFiles(), out.getLastPathSegment()))) {
				Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			ShadowToast.reset();
			shadowOf(scanner).receiveResult(shot, result, null);
			assertTrue(scanner.isFinishing());
			assertEquals(result == Activity.RESULT_OK ? "No barcode was found in the picture" : null, ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// What it opens for a barcode: the pages, and the barcode itself as a link
		int me = Preferences.getInt("System_id");
		record("pages", 8201, "name=Ann\nowner=" + me + "\nbarcode=https://museum.example/hall/7\n");
		record("pages", 8202, "name=Bob\nowner=8299\nbarcode=https://museum.example/hall/7\n");
		record("pages", 8203, "name=Cat\nowner=" + me + "\nbarcode=https://museum.example/hall/7\n");
		Preferences.put("System_barcodelist", "seen");
		Intent pages = new Intent(home, CabinetScreen.class).putExtra("type", 1).putExtra("barcode", "https://museum.example/hall/7");
		CabinetScreen cabinet = Robolectric.buildActivity(CabinetScreen.class, pages).setup().get();
		cabinet.findViewById(R.id.original).performClick();
		assertEquals(Uri.parse("https://museum.example/hall/7"), started(Intent.ACTION_VIEW).getData());
		// Mine, another's, mine: once the first is deleted, the last of mine still has its gear
		ListView list = cabinet.findViewById(R.id.pages);
		assertTrue(waitFor(() -> list.getChildCount() == 3));
		list.getChildAt(0).findViewById(R.id.gear).performClick();
		tap(R.id.delete_icon);
		tap(R.id.option1);
		assertTrue(waitFor(() -> list.getChildCount() == 2 && ((TextView) list.getChildAt(1).findViewById(R.id.item)).getText().toString().equals("Cat")));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.gear).getVisibility());
	}
}
