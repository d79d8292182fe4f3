package pro.zalmelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import pro.zalmelio.activity.Home;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Cache;
import pro.zalmelio.common.Preferences;
import pro.zalmelio.stubs.ZalmelioServer;

/**
 * The host's part for the tests: the replacement server on this machine, the app pointed at it,
 * the permissions granted, and a wait that lets the main looper and the app's threads run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static ZalmelioServer server;
	protected static File state;

	@Before
	public void startHost() throws IOException, ReflectiveOperationException {
		newProcess();
		// The app's crash reporter ends the process, here the whole test run, when any thread fails, the
		// threads left by the tests before included: what a thread throws is printed instead
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
		if (server == null) {
			state = Files.createTempDirectory("zalmelio-server").toFile();
			server = ZalmelioServer.start(state, 0);
		}
		routeHosts(server);
		Preferences.put("System_server", server.getUrl());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH, Manifest.permission.READ_EXTERNAL_STORAGE);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Once per JVM, for http and https: the fixed hosts the app names (all under .example) are sent to
	 * the server last given here, same path under /HOST/; this machine is reached as usual; any other host
	 * is refused, and no host name is ever looked up.
	 */
	public static void routeHosts(ZalmelioServer server) throws IOException {
		boolean first = System.getProperty("zalmelio.files") == null;
		System.setProperty("zalmelio.files", server.getUrl().replace("index.php", ""));
		if (!first)
			return;
		// Made before the factory, so they carry the JVM's own handlers to the URLs made from them
		URL http = new URL("http://127.0.0.1/"), https = new URL("https://127.0.0.1/");
		URLStreamHandler handler = new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws IOException {
				String host = u.getHost().toLowerCase();
				if (host.endsWith(".example"))
					return new URL(http, System.getProperty("zalmelio.files") + host + u.getFile()).openConnection();
				if (!host.equals("localhost") && !host.startsWith("127.") && !host.equals("[::1]"))
					throw new IOException("Tests reach no other host: " + u);
				return new URL(u.getProtocol().equals("http") ? http : https, u.toExternalForm()).openConnection();
			}

			@Override
			protected InetAddress getHostAddress(URL u) {
				return null;
			}
		};
		URL.setURLStreamHandlerFactory(p -> p.equals("http") || p.equals("https") ? handler : null);
	}

	/** A new process on a phone: the static state starts afresh and the next activity to set up signs in again. */
	protected static void newProcess() throws ReflectiveOperationException {
		reset(ZalmelioActivity.class, "initialised", false);
		reset(ZalmelioActivity.class, "showingPage", false);
		reset(ZalmelioActivity.class, "activities", new ArrayList<>());
		// Each test has its own storage, and the cache folder is read once
		reset(Cache.class, "cacheFile", ZalmelioApp.getCache());
		// FileProvider keeps each authority's folders, which differ from test to test
		reset(FileProvider.class, "sCache", new HashMap<>());
		// The settings are read back from the file the phone stored them in
		QueuedWork.waitToFinish();
		reset(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		Preferences.init(RuntimeEnvironment.getApplication());
	}

	private static void reset(Class<?> c, String name, Object value) throws ReflectiveOperationException {
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Launches Home as the launcher does and waits until it has signed in and shown its tiles. */
	protected Home startHome() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(() -> home.findViewById(R.id.status) != null);
		return home;
	}

	/** The phone has no network from now on. */
	protected static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Writes a file (a record, a page's script) into the server's state folder. */
	protected static void write(String path, String text) throws IOException {
		File f = new File(state, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper and lets other threads work until the condition holds (10 s at most). */
	protected static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The app's log file as text. */
	protected static String log() {
		try {
			return new String(Files.readAllBytes(new File(ZalmelioApp.getLog()).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	protected static ZalmelioActivity top() {
		return ZalmelioActivity.getTopActivity();
	}

	/** The next screen the app asked for with this class or action. */
	protected static Intent started(String name) {
		Intent[] found = new Intent[1];
		assertTrue(name, waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())))
				found[0] = i;
			return found[0] != null;
		}));
		return found[0];
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the item with this text in the list of the popup on top. */
	protected static void choose(String text) {
		ListView list = popup().findViewById(R.id.list);
		int[] at = {-1};
		assertTrue(text, waitFor(() -> {
			for (int n = 0; list.getAdapter() != null && n < list.getAdapter().getCount(); n++)
				if (list.getAdapter().getItem(n).toString().equals(text)) at[0] = n;
			return at[0] >= 0;
		}));
		list.performItemClick(null, at[0], 0);
	}

	/** Opens the screen the app asked for, as Android would. */
	protected static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, started(c.getName())).setup().get();
	}
}
