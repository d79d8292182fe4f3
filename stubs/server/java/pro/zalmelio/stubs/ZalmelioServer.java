// Stand-in for the app's server: a small HTTP server on this machine that answers the form-POST requests of common.HttpSender and serves the files its replies point to.
package pro.zalmelio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * ZalmelioServer
 * <p/>
 * Answers every request HttpSender sends (module + request fields, id and password on each) from the
 * state kept in a folder, in the reply format each caller parses. Replies never carry the word the
 * client filters out: url-encoded text has it broken up with a percent escape, JSON with a unicode
 * escape. The state is read from the folder on every request, so records may be put there before or
 * during a run. All files are plain UTF-8 text:
 * <pre>
 * config.properties              alphabet (62 characters for shortcodes), latestVersion (sent by login)
 * users/ID.properties            id, password, status (U, or A for admin), nickname, latitude, longitude,
 *                                locTime, avatar (e.g. avatar/3), message (shown once at the next login),
 *                                trackers (records "urlenc(nickname) W P V" joined by |), rating.PAGEID
 * pagesets/ID.properties         id, owner, name, section
 * pages/ID.properties            id, shortcode, owner (0 = nobody), name, title (default name), text, link,
 *                                url, image (a URL, or a path under files/), pageset (a pageset id),
 *                                barcode, latitude, longitude, beacon (a beacon id), browser (markup),
 *                                spoken, views, source (used when there is no .ecs file)
 * pages/ID.ecs                   the page's script: source text, or an https URL of one
 * beacons/ID.properties          id, signature, uuid, major, minor, owner, name
 * pictures/ID.properties         id, owner, name, path (under files/), latitude, longitude
 * messages/ID.properties         id, from, time, text (sent by scripts)
 * values/USERID/urlenc(NAME).json  user values (JSON objects)
 * files/PATH                     served by GET (or POST) at getUrl() minus "index.php" plus PATH;
 *                                files/avatars.example/ and files/maps-host.example/ hold what the app
 *                                fetches from those fixed hosts
 * </pre>
 * New pages get ids from 100000 and the shortcode "zz" + base 62 of the id in the alphabet. A code
 * that no page stores is decoded (all but its first two characters) to a page id.
 */
public class ZalmelioServer {
	private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final Pattern RROR = Pattern.compile("(?i)r(?=ror)");
	private static final Pattern ERROR = Pattern.compile("(?i)e(?=rror)");

	private final File dir;
	private final File files;
	private final HttpServer http;
	private final Random random = new Random();
	// Pages last sent to each user by findPagesInArea, for a getBeaconPageForId that sends no id
	private final Map<Long, List<Long>> lastArea = new HashMap<>();

	private ZalmelioServer(File stateDir, HttpServer server) {
		dir = stateDir;
		files = new File(stateDir, "files");
		http = server;
	}

	/**
	 * Starts on the loopback address; port 0 takes any free port.
	 */
	public static ZalmelioServer start(File stateDir, int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			ZalmelioServer s = new ZalmelioServer(stateDir, server);
			s.init();
			server.createContext("/", s::handle);
			server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/**
	 * The endpoint to put in the app's preference System_server.
	 */
	public String getUrl() {
		return base() + "/index.php";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		ZalmelioServer s = start(new File(args.length > 1 ? args[1] : "server-state"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Server running at " + s.getUrl());
	}

	private String base() {
		InetAddress a = http.getAddress().getAddress();
		String host = a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
		return "http://" + host + ":" + getPort();
	}

	private void init() throws IOException {
		Properties c = load(new File(dir, "config.properties"));
		c.putIfAbsent("alphabet", ALPHABET);
		c.putIfAbsent("latestVersion", "0");
		store(new File(dir, "config.properties"), c);
		File avatar = new File(files, "avatars.example/avatar/default.png");
		if (!avatar.exists()) {
			BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = im.createGraphics();
			g.setColor(Color.GRAY);
			g.fillOval(8, 8, 80, 80);
			g.dispose();
			png(avatar, im);
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if ("POST".equals(ex.getRequestMethod()) && (path.equals("/") || path.equals("/index.php"))) {
				Map<String, String> f = new HashMap<>();
				for (String pair : body.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						f.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
				}
				String reply = answer(f).trim();
				// Last guard for raw fields (URLs, nicknames) that the client does not decode
				if (reply.toLowerCase().contains("error"))
					reply = RROR.matcher(reply).replaceAll("%72");
				reply(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(files, path).getCanonicalFile();
				if (file.isFile() && file.getPath().startsWith(files.getCanonicalPath() + File.separator))
					reply(ex, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
				else
					reply(ex, 404, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, null, null);
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		boolean empty = b == null || b.length == 0;
		ex.sendResponseHeaders(code, empty ? -1 : b.length);
		if (!empty)
			ex.getResponseBody().write(b);
	}

	private String answer(Map<String, String> f) throws IOException {
		Properties me = rec("users", num(f.get("id")));
		if (me != null && !s(me, "password").equals(f.get("password")))
			me = null;
		long a = me == null ? 0 : num(s(me, "id"));
		long pageId = num(f.get("pageId"));
		Properties page = rec("pages", pageId);
		String name = f.getOrDefault("name", "");
		switch (f.getOrDefault("module", "") + "/" + f.get("request")) {
		// Users
		case "user/register": {
			Properties u = new Properties();
			long id = next("users", 1);
			int password = 1 + random.nextInt(Integer.MAX_VALUE - 1);
			put(u, "id", id, "password", password, "status", "U");
			save("users", u);
			return "register " + id + " " + password + " U";
		}
		case "user/login": {
			if (me == null)
				return "denied";
			String message = s(me, "message");
			me.remove("message");
			save("users", me);
			return "login " + (s(me, "status").isEmpty() ? "U" : s(me, "status")) + " " + num(config("latestVersion"))
					+ " _" + enc(s(me, "nickname")) + " _" + enc(message);
		}
		case "user/checkNickname":
			return user(f.get("nickname")) != null ? "Y" : "N";
		case "user/setNickname":
		case "user/setUserInfo": {
			if (me == null)
				return "denied";
			Properties other = user(f.get("nickname"));
			boolean free = other == null || other.get("id").equals(me.get("id"));
			if (free && f.get("nickname") != null)
				me.setProperty("nickname", f.get("nickname"));
			if (f.containsKey("trackers"))
				me.setProperty("trackers", trackerString(trackers(f.get("trackers"))));
			save("users", me);
			return free ? "OK" : "taken";
		}
		case "user/setTrackers":
			if (me == null)
				return "denied";
			me.setProperty("trackers", trackerString(trackers(dec(f.getOrDefault("trackers", "")))));
			save("users", me);
			return "OK";
		case "user/getTrackers":
			return me == null ? "" : trackerString(trackers(s(me, "trackers")));
		case "user/setMyLocation":
			if (me == null)
				return "denied";
			put(me, "latitude", dbl(f.get("latitude")), "longitude", dbl(f.get("longitude")), "locTime", System.currentTimeMillis());
			save("users", me);
			return "OK";
		case "user/getNicknameLocation": {
			Properties b = user(f.get("nickname"));
			return visible(me, b) ? dbl(s(b, "latitude")) + " " + dbl(s(b, "longitude")) : "0 0";
		}
		case "user/getPinIcon": {
			Properties b = user(f.get("nickname"));
			return visible(me, b) ? dbl(s(b, "latitude")) + " " + dbl(s(b, "longitude")) + " " + avatarUrl(b) : "0 0 " + avatarUrl(null);
		}
		case "user/findAvatars": {
			List<String> l = new ArrayList<>();
			for (Properties b : all("users"))
				if (visible(me, b) && !s(b, "locTime").isEmpty())
					l.add(dbl(s(b, "latitude")) + "," + dbl(s(b, "longitude")) + ",_" + raw(s(b, "nickname")).replace(",", "%2C")
							+ ",_" + s(b, "avatar"));
			return String.join("|", l);
		}
		case "user/getAvatar":
			return me == null || s(me, "avatar").isEmpty() ? "" : avatarUrl(me);
		case "user/getMyRating":
			return me == null ? "0" : "" + num(s(me, "rating." + pageId));
		case "user/setMyRating":
			if (me == null)
				return "denied";
			put(me, "rating." + pageId, num(f.get("rating")));
			save("users", me);
			return "OK";
		case "user/writeUserValue":
			if (me == null)
				return "denied";
			write(valueFile(a, name), f.getOrDefault("value", "{}").getBytes(StandardCharsets.UTF_8));
			return "OK";
		case "user/readUserValue":
			return json(read(valueFile(a, name)));
		case "user/readUserValueNames": {
			List<String> l = new ArrayList<>();
			File[] list = valueFile(a, "").getParentFile().listFiles();
			for (File v : list == null ? new File[0] : list) {
				String n = dec(v.getName().replaceAll("\\.json$", ""));
				if (n.startsWith(name))
					l.add(quote(n) + ": " + read(v));
			}
			l.sort(null);
			return json("{" + String.join(",\n", l) + "}");
		}
		case "user/checkUserValue":
			return valueFile(a, name).isFile() ? "true" : "false";
		case "image/saveAvatarImage":
			if (me == null)
				return "denied";
			write(new File(files, "avatars.example/avatar/" + a + ".png"), Base64.getMimeDecoder().decode(f.getOrDefault("data", "")));
			me.setProperty("avatar", "avatar/" + a);
			save("users", me);
			return "OK";
		// Pages
		case "page/getPage":
			if (page == null)
				return "";
			if ("1".equals(f.get("scanned"))) {
				put(page, "views", num(s(page, "views")) + 1);
				save("pages", page);
			}
			return pagedata(page);
		case "page/getPageFromShortcode": {
			Properties p = byShortcode(f.getOrDefault("shortcode", ""));
			return p == null ? "" : pagedata(p);
		}
		case "page/getBeaconPage": {
			Properties b = beacon(f.get("signature"), f.get("uuid"), f.get("major"), f.get("minor"));
			Properties p = pageFor(b, a);
			String n = p == null ? beaconName(b) : s(p, "name");
			String data = p == null ? "name=" + enc(n) + "\ntitle=" + enc(n) : pagedata(p);
			return s(b, "id") + " _" + enc(n) + " " + enc(data);
		}
		case "page/getBeaconPageForId": {
			// The client sends the marker's page id as beaconId (a pageId field is also taken);
			// without either, the one page the user's last map query found
			Properties p = rec("pages", num(f.getOrDefault("beaconId", f.get("pageId"))));
			List<Long> area = lastArea.getOrDefault(a, List.of());
			if (p == null && area.size() == 1)
				p = rec("pages", area.get(0));
			return enc(p == null ? "title=" + enc("Page unavailable") : pagedata(p)) + " 0";
		}
		case "page/getMyPages": {
			List<String> l = new ArrayList<>();
			for (Properties p : all("pages"))
				if (a != 0 && num(s(p, "owner")) == a && pagesetName(p).equals(f.getOrDefault("pageset", "default")))
					l.add(s(p, "id") + "|_" + enc(s(p, "name")) + "|_" + enc(s(p, "text")) + "|_" + enc(s(p, "link"))
							+ "|_" + raw(s(p, "url")) + "|_" + raw(imageUrl(p)) + "|_" + shortcode(p) + "|_" + raw(s(p, "barcode"))
							+ "|_" + enc(pagesetName(p)));
			return String.join(" ", l);
		}
		case "page/getMyPagesets": {
			TreeSet<String> names = new TreeSet<>(List.of("default"));
			for (Properties ps : all("pagesets"))
				if (a != 0 && num(s(ps, "owner")) == a)
					names.add(s(ps, "name"));
			for (Properties p : all("pages"))
				if (a != 0 && num(s(p, "owner")) == a)
					names.add(pagesetName(p));
			List<String> l = new ArrayList<>();
			for (String n : names)
				l.add(enc(n));
			return String.join(" ", l);
		}
		case "page/countMyPages": {
			int n = 0;
			for (Properties p : all("pages"))
				if (a != 0 && num(s(p, "owner")) == a)
					n++;
			return "" + n;
		}
		case "page/savePage": {
			Properties p = page;
			if (p != null && !claimable(p, a))
				return "";
			if (p == null)
				p = newPage(a, "", 0);
			p.setProperty("owner", "" + a);
			for (String k : new String[] {"name", "text", "link", "url", "barcode"})
				if (f.containsKey(k))
					p.setProperty(k, f.get(k));
			if (f.containsKey("pageset"))
				put(p, "pageset", pageset(a, f.get("pageset")));
			if (isNumber(f.get("latitude")) && isNumber(f.get("longitude")))
				put(p, "latitude", dbl(f.get("latitude")), "longitude", dbl(f.get("longitude")));
			if (!f.getOrDefault("signature", "").isEmpty())
				put(p, "beacon", s(beacon(f.get("signature"), null, null, null), "id"));
			save("pages", p);
			return s(p, "id") + "|" + shortcode(p);
		}
		case "page/createNewPage": {
			Properties p = newPage(a, "New Mobile Page", num(f.get("beaconId")));
			put(p, "pageset", pageset(a, f.getOrDefault("pageset", "default")));
			save("pages", p);
			return s(p, "id") + " _" + enc(s(p, "name"));
		}
		case "page/deletePage":
			if (page == null || a == 0 || num(s(page, "owner")) != a)
				return "0";
			new File(dir, "pages/" + pageId + ".properties").delete();
			new File(dir, "pages/" + pageId + ".ecs").delete();
			return "" + pageId;
		case "script/getScript":
			return "_" + enc(page == null ? "" : s(page, "name")) + " _" + enc(page == null ? "" : source(page));
		case "script/saveScript":
			if (page == null || a == 0 || num(s(page, "owner")) != a)
				return "denied";
			write(new File(dir, "pages/" + pageId + ".ecs"), f.getOrDefault("source", "").getBytes(StandardCharsets.UTF_8));
			return "OK";
		// Utilities
		case "util/fileExists": {
			String path = f.getOrDefault("path", "");
			return new File(files, path).isFile() || new File(files, "maps-host.example/" + path).isFile() ? "Y" : "N";
		}
		case "util/getAlphabet":
			return config("alphabet");
		case "util/request": {
			Properties m = new Properties();
			put(m, "id", next("messages", 1), "from", a, "time", System.currentTimeMillis(), "text", f.getOrDefault("message", ""));
			save("messages", m);
			return "OK";
		}
		// Images
		case "image/saveImage": {
			long n = next("pictures", 1);
			String path = "pictures/" + n + ".jpg";
			write(new File(files, path), Base64.getMimeDecoder().decode(f.getOrDefault("data", "")));
			boolean named = !name.isEmpty() && !name.equals("<name>") && !name.equals("null");
			Properties p = page;
			if (p == null || !claimable(p, a)) {
				p = newPage(a, named ? name : "New Mobile Page", num(f.get("beaconId")));
				put(p, "latitude", dbl(f.get("latitude")), "longitude", dbl(f.get("longitude")));
				if (!f.getOrDefault("barcode", "").isEmpty() && !"null".equals(f.get("barcode")))
					p.setProperty("barcode", f.get("barcode"));
			}
			put(p, "owner", a, "image", path);
			save("pages", p);
			Properties pic = new Properties();
			put(pic, "id", n, "owner", a, "name", s(p, "name"), "path", path,
					"latitude", dbl(f.get("latitude")), "longitude", dbl(f.get("longitude")));
			save("pictures", pic);
			return s(p, "id") + "|" + imageUrl(p) + "|_" + shortcode(p);
		}
		case "image/savePictureImage": {
			String path = f.getOrDefault("path", "");
			File pic = new File(files, path);
			File pin = new File(files, "maps-host.example/" + path.substring(0, Math.max(0, path.lastIndexOf('.'))) + "-pin.png");
			BufferedImage im = pic.isFile() ? ImageIO.read(pic) : null;
			if (im != null) {
				int h = Math.max(1, im.getHeight() * 64 / im.getWidth());
				BufferedImage small = new BufferedImage(64, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = small.createGraphics();
				g.drawImage(im, 0, 0, 64, h, null);
				g.dispose();
				png(pin, small);
			}
			return "OK";
		}
		case "image/getPictures": {
			List<String> l = new ArrayList<>();
			for (Properties pic : all("pictures"))
				if (inBox(pic, f) && (!"1".equals(f.get("owner")) || num(s(pic, "owner")) == a))
					l.add("{\"payload\": " + quote("{\"name\": " + quote(s(pic, "name")) + "}") + ", \"lat\": " + quote(s(pic, "latitude"))
							+ ", \"lng\": " + quote(s(pic, "longitude")) + ", \"path\": " + quote(s(pic, "path")) + "}");
			return json("{\"pictures\": [" + String.join(", ", l) + "]}");
		}
		// Barcodes
		case "barcode/getBarcode": {
			// A stand-in picture of the text's bits, not a real QR code
			byte[] text = dec(f.getOrDefault("url", "")).getBytes(StandardCharsets.UTF_8);
			int side = Math.max(8, (int) Math.ceil(Math.sqrt(text.length * 8.0)));
			BufferedImage im = new BufferedImage(side * 8, side * 8, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < side * side; i++)
				for (int y = 0; y < 8; y++)
					for (int x = 0; x < 8; x++)
						im.setRGB(i % side * 8 + x, i / side * 8 + y, i / 8 < text.length && (text[i / 8] >> (i % 8) & 1) == 1 ? 0 : 0xFFFFFF);
			png(new File(files, "app.example/qr/" + a + ".png"), im);
			return "OK";
		}
		case "barcode/getBarcodePages": {
			List<String> l = new ArrayList<>();
			for (Properties p : all("pages"))
				if (!s(p, "barcode").isEmpty() && s(p, "barcode").equals(f.get("barcode")))
					l.add(s(p, "id") + "|_" + enc(s(p, "name")) + "|_" + enc(s(p, "text")) + "|_" + enc(s(p, "link"))
							+ "|_" + raw(s(p, "url")) + "|_" + raw(imageUrl(p)) + "|_" + shortcode(p) + "|" + num(s(p, "owner")));
			return String.join(" ", l);
		}
		// Beacons
		case "/checkBeacons": {
			List<String> l = new ArrayList<>();
			String[] sigs = f.getOrDefault("signatures", "").split(",");
			String[] uuids = f.getOrDefault("uuids", "").split(",");
			String[] majors = f.getOrDefault("majors", "").split(",");
			String[] minors = f.getOrDefault("minors", "").split(",");
			for (int i = 0; i < sigs.length; i++) {
				if (sigs[i].isEmpty())
					continue;
				Properties b = beacon(sigs[i], at(uuids, i), at(majors, i), at(minors, i));
				Properties p = pageFor(b, a);
				Properties q = p == null ? new Properties() : p;
				l.add("_" + sigs[i] + "|" + s(b, "id") + "|" + num(s(q, "id")) + "|_" + enc(p == null ? beaconName(b) : s(p, "name"))
						+ "|_" + enc(s(q, "text")) + "|_" + enc(s(q, "link")) + "|_" + enc(s(q, "url"))
						+ "|_" + enc(p == null ? "" : pagesetName(p)) + "|_" + enc(imageUrl(q))
						+ "|" + dbl(s(q, "latitude")) + "|" + dbl(s(q, "longitude")) + "|" + num(s(b, "owner")) + "|" + num(s(q, "owner")));
			}
			return String.join(" ", l);
		}
		case "/findPagesInArea": {
			List<String> l = new ArrayList<>();
			List<Long> ids = new ArrayList<>();
			for (Properties p : all("pages"))
				if (num(s(p, "beacon")) != 0 && inBox(p, f) && (dbl(s(p, "latitude")) != 0 || dbl(s(p, "longitude")) != 0)) {
					ids.add(num(s(p, "id")));
					l.add(s(p, "id") + "|" + dbl(s(p, "latitude")) + "|" + dbl(s(p, "longitude")) + "|_" + raw(imageUrl(p)));
				}
			lastArea.put(a, ids);
			return String.join(" ", l);
		}
		case "/setOwner": {
			Properties b = rec("beacons", num(f.get("beaconId")));
			if (b == null || a == 0 || num(s(b, "owner")) != 0)
				return "taken";
			put(b, "owner", a);
			save("beacons", b);
			return "OK";
		}
		default:
			// Requests no screen or script sends
			return "";
		}
	}

	// Users and trackers

	private Properties user(String nickname) throws IOException {
		for (Properties u : all("users"))
			if (nickname != null && !nickname.isEmpty() && nickname.equals(s(u, "nickname")))
				return u;
		return null;
	}

	/**
	 * Records "urlenc(nickname) wanted permitted visible", joined by '|'; the nicknames come back decoded.
	 */
	private static List<String[]> trackers(String serialized) {
		List<String[]> l = new ArrayList<>();
		for (String r : serialized.split("\\|")) {
			String[] t = r.split(" ");
			if (t.length == 4) {
				t[0] = dec(t[0]);
				l.add(t);
			}
		}
		return l;
	}

	private static String trackerString(List<String[]> trackers) {
		List<String> l = new ArrayList<>();
		for (String[] t : trackers)
			l.add(enc(t[0]) + " " + t[1] + " " + t[2] + " " + t[3]);
		return String.join("|", l);
	}

	private static String[] tracker(Properties u, Properties of) {
		for (String[] t : trackers(s(u, "trackers")))
			if (t[0].equals(s(of, "nickname")))
				return t;
		return null;
	}

	/**
	 * A sees B's location if A is B, or A wants and shows B while B permits A.
	 */
	private static boolean visible(Properties a, Properties b) {
		if (a == null || b == null)
			return false;
		if (s(a, "id").equals(s(b, "id")))
			return true;
		String[] ab = tracker(a, b), ba = tracker(b, a);
		return ab != null && ba != null && "Y".equals(ab[1]) && "Y".equals(ab[3]) && "Y".equals(ba[2]);
	}

	private String avatarUrl(Properties u) {
		return base() + "/avatars.example/" + (u == null || s(u, "avatar").isEmpty() ? "avatar/default" : s(u, "avatar")) + ".png";
	}

	private File valueFile(long user, String name) {
		return new File(dir, "values/" + user + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("*", "%2A") + ".json");
	}

	// Pages, pagesets and beacons

	private Properties newPage(long owner, String name, long beaconId) throws IOException {
		long id = Math.max(next("pages", 1), 100000);
		while (shortcode(id).toLowerCase().contains("error"))
			id++;
		Properties p = new Properties();
		put(p, "id", id, "shortcode", shortcode(id), "owner", owner, "name", name, "pageset", pageset(owner, "default"), "views", 0);
		if (beaconId > 0)
			put(p, "beacon", beaconId);
		Properties u = rec("users", owner);
		if (u != null && !s(u, "locTime").isEmpty())
			put(p, "latitude", s(u, "latitude"), "longitude", s(u, "longitude"));
		return p;
	}

	private static boolean claimable(Properties p, long a) {
		long owner = num(s(p, "owner"));
		return owner == 0 || owner == a;
	}

	/**
	 * The id of the owner's pageset with this name, made if there is none.
	 */
	private long pageset(long owner, String name) throws IOException {
		for (Properties ps : all("pagesets"))
			if (num(s(ps, "owner")) == owner && s(ps, "name").equals(name))
				return num(s(ps, "id"));
		Properties ps = new Properties();
		long id = next("pagesets", 1);
		put(ps, "id", id, "owner", owner, "name", name, "section", "");
		save("pagesets", ps);
		return id;
	}

	private String pagesetName(Properties p) throws IOException {
		Properties ps = rec("pagesets", num(s(p, "pageset")));
		return ps == null ? "default" : s(ps, "name");
	}

	private String shortcode(long id) throws IOException {
		String alphabet = config("alphabet");
		String s = "";
		do {
			s = alphabet.charAt((int) (id % 62)) + s;
			id /= 62;
		} while (id > 0);
		return "zz" + s;
	}

	private String shortcode(Properties p) throws IOException {
		return s(p, "shortcode").isEmpty() ? shortcode(num(s(p, "id"))) : s(p, "shortcode");
	}

	private Properties byShortcode(String code) throws IOException {
		for (Properties p : all("pages"))
			if (code.equals(s(p, "shortcode")))
				return p;
		String alphabet = config("alphabet");
		long id = 0;
		for (int i = 2; i < code.length(); i++) {
			int digit = alphabet.indexOf(code.charAt(i));
			if (digit < 0)
				return null;
			id = id * 62 + digit;
		}
		return code.length() > 2 ? rec("pages", id) : null;
	}

	private String source(Properties p) throws IOException {
		File ecs = new File(dir, "pages/" + s(p, "id") + ".ecs");
		return ecs.isFile() ? read(ecs) : s(p, "source");
	}

	private String imageUrl(Properties p) {
		String image = s(p, "image");
		return image.isEmpty() || image.startsWith("http") ? image : base() + "/" + image;
	}

	/**
	 * Lines name=urlenc(value). The script goes in the browser markup after a ".app" line (read by
	 * the page viewer) and in source, encoded once more (read by the HTML viewer).
	 */
	private String pagedata(Properties p) throws IOException {
		Properties ps = rec("pagesets", num(s(p, "pageset")));
		String source = source(p), browser = s(p, "browser");
		if (!source.isEmpty())
			browser = (browser.isEmpty() ? "" : browser + "\n") + ".app\nsrc=" + enc(source);
		String[] lines = {"page", s(p, "id"), "pageset", ps == null ? "0" : s(ps, "id"), "psname", pagesetName(p),
				"section", ps == null ? "" : s(ps, "section"), "name", s(p, "name"), "owner", "" + num(s(p, "owner")),
				"title", s(p, "title").isEmpty() ? s(p, "name") : s(p, "title"), "text", s(p, "text"), "image", imageUrl(p),
				"shortcode", shortcode(p), "link", s(p, "link"), "url", s(p, "url"), "spoken", s(p, "spoken"),
				"browser", browser, "source", source.isEmpty() ? "" : enc(source)};
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lines.length; i += 2)
			if (!lines[i + 1].isEmpty())
				b.append(lines[i]).append('=').append(enc(lines[i + 1])).append('\n');
		return b.toString();
	}

	/**
	 * The beacon with this signature (else with this uuid, major and minor), registered if new.
	 */
	private Properties beacon(String signature, String uuid, String major, String minor) throws IOException {
		for (Properties b : all("beacons"))
			if (s(b, "signature").equals(signature))
				return b;
		for (Properties b : all("beacons"))
			if (uuid != null && !uuid.isEmpty() && s(b, "uuid").equals(uuid) && s(b, "major").equals(major) && s(b, "minor").equals(minor))
				return b;
		Properties b = new Properties();
		put(b, "id", next("beacons", 1), "signature", signature, "uuid", uuid == null ? "" : uuid,
				"major", major == null ? "" : major, "minor", minor == null ? "" : minor, "owner", 0);
		save("beacons", b);
		return b;
	}

	private static String beaconName(Properties b) {
		return s(b, "name").isEmpty() ? "Beacon " + s(b, "id") : s(b, "name");
	}

	/**
	 * The user's own page for the beacon, else its first page, else null.
	 */
	private Properties pageFor(Properties beacon, long a) throws IOException {
		Properties first = null;
		for (Properties p : all("pages"))
			if (s(p, "beacon").equals(s(beacon, "id"))) {
				if (a != 0 && num(s(p, "owner")) == a)
					return p;
				if (first == null)
					first = p;
			}
		return first;
	}

	private static boolean inBox(Properties p, Map<String, String> f) {
		double lat = dbl(s(p, "latitude")), lng = dbl(s(p, "longitude"));
		return lat >= dbl(f.get("south")) && lat <= dbl(f.get("north")) && lng >= dbl(f.get("west")) && lng <= dbl(f.get("east"));
	}

	// Records: one properties file per record, read afresh each time

	private String config(String key) throws IOException {
		return load(new File(dir, "config.properties")).getProperty(key, key.equals("alphabet") ? ALPHABET : "");
	}

	private Properties rec(String kind, long id) throws IOException {
		File f = new File(dir, kind + "/" + id + ".properties");
		if (!f.isFile())
			return null;
		Properties p = load(f);
		p.putIfAbsent("id", "" + id);
		return p;
	}

	private List<Properties> all(String kind) throws IOException {
		List<Properties> l = new ArrayList<>();
		File[] list = new File(dir, kind).listFiles((d, n) -> n.matches("\\d+\\.properties"));
		for (File f : list == null ? new File[0] : list)
			l.add(rec(kind, num(f.getName().replace(".properties", ""))));
		l.sort(Comparator.comparingLong(p -> num(s(p, "id"))));
		return l;
	}

	private long next(String kind, long min) throws IOException {
		long max = min - 1;
		for (Properties p : all(kind))
			max = Math.max(max, num(s(p, "id")));
		return max + 1;
	}

	private void save(String kind, Properties p) throws IOException {
		store(new File(dir, kind + "/" + s(p, "id") + ".properties"), p);
	}

	private static Properties load(File f) throws IOException {
		Properties p = new Properties();
		if (f.isFile())
			try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
				p.load(r);
			}
		return p;
	}

	private static void store(File f, Properties p) throws IOException {
		f.getParentFile().mkdirs();
		try (Writer w = Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8)) {
			p.store(w, null);
		}
	}

	private static void put(Properties p, Object... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2)
			p.setProperty((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
	}

	private static void write(File f, byte[] b) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
	}

	private static String read(File f) throws IOException {
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static void png(File f, BufferedImage im) throws IOException {
		f.getParentFile().mkdirs();
		ImageIO.write(im, "png", f);
	}

	// Values and encodings

	private static String s(Properties p, String key) {
		return p == null ? "" : p.getProperty(key, "");
	}

	private static String at(String[] a, int i) {
		return i < a.length ? a[i] : "";
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static double dbl(String s) {
		return isNumber(s) ? Double.parseDouble(s) : 0;
	}

	/**
	 * URL-encodes as the app's Tools.urlEncode does, with any "rror" broken by a percent escape.
	 */
	private static String enc(String s) {
		return RROR.matcher(URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8)).replaceAll(m -> m.group().equals("r") ? "%72" : "%52");
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * A field the client does not decode: it must hold no space or '|'.
	 */
	private static String raw(String s) {
		return s.replace(" ", "%20").replace("|", "%7C");
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < ' ')
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		return b.append('"').toString();
	}

	/**
	 * JSON text with the filtered word written with a unicode escape (it can only sit in strings).
	 */
	private static String json(String s) {
		return ERROR.matcher(s).replaceAll(m -> m.group().equals("e") ? "\\\\u0065" : "\\\\u0045");
	}
}
