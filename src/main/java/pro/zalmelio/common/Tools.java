package pro.zalmelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.activity.PageViewer;
import pro.zalmelio.activity.ScriptEditor;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.compiler.ECColor;
import pro.zalmelio.easycoder.compiler.ECCompiler;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHModule;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * Static helpers shared by the app and the script language: URL coding, pages run or edited by
 * shortcode, bitmaps and photos, location and colours.
 */
public final class Tools implements Constants {

	private static final String BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Null gives "". A malformed % sequence throws IllegalArgumentException.
	 */
	public static String urlDecode(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Parses page data as ZalmelioActivity.getAttributes does. The "source" entry is never null and
	 * stays URL-encoded. When the page has none, it is taken from the line after ".app" in the
	 * browser page, as PageViewer.scanForScript does.
	 */
	public static Map<String, String> getSource(String pagedata) {
		Map<String, String> attributes = ZalmelioActivity.getAttributes(pagedata);
		String source = attributes.get("source");
		String browser = attributes.get("browser");
		String[] lines = source == null && browser != null ? browser.split("\r?\n") : new String[0];
		for (int n = 0; source == null && n < lines.length - 1; n++) {
			if (".app".equals(lines[n])) {
				String line = urlDecode(lines[n + 1]);
				source = line.startsWith(".") ? "" : urlEncode(line.substring(line.indexOf('=') + 1));
			}
		}
		attributes.put("source", source == null ? "" : source);
		return attributes;
	}

	public static void runShortcode(String shortcode, ECRProgram parent) {
		runShortcode(shortcode, parent, null, null, 0);
	}

	/**
	 * Fetches the page and runs its script; then is the parent's pc to queue when the script
	 * finishes. A page without a script, asked for by no script (a link), is shown instead.
	 */
	public static void runShortcode(final String shortcode, final ECRProgram parent,
			final List<ECHHandler> exports, final ECHModule module, final int then) {
		HttpSender.getPageFromShortcode(shortcode, new ActionCompletedListener<String>() {
			@Override
			public void actionCompleted(String pagedata) {
				Map<String, String> page = getSource(pagedata);
				ZalmelioActivity top = ZalmelioActivity.getTopActivity();
				if (page.get("source").isEmpty() && parent == null && top != null && page.containsKey("page")) {
					top.startActivity(new Intent(top, PageViewer.class).putExtra("pagedata", pagedata));
				} else if (page.get("source").isEmpty()) {
					ZalmelioApp.getZalmelioApp().toast("Page " + shortcode + " has no script");
				} else {
					ScriptOwner.runScript(parent, Long.parseLong(page.get("page")),
							Integer.parseInt(page.get("owner")), page.get("name"), page.get("shortcode"),
							urlDecode(page.get("source")), exports, module, then);
				}
			}
		});
	}

	/**
	 * Fetches the page and its script and opens them in a ScriptEditor over the top activity.
	 */
	public static void editShortcode(final String shortcode) {
		HttpSender.getPageFromShortcode(shortcode, new ActionCompletedListener<String>() {
			@Override
			public void actionCompleted(String pagedata) {
				final Map<String, String> page = ZalmelioActivity.getAttributes(pagedata);
				final long pageId = Long.parseLong(page.get("page"));
				HttpSender.getScript(pageId, new ActionCompletedListener<String>() {
					@Override
					public void actionCompleted(String result) {
						// The same reply format as PageListAdapter reads: the second field, less
						// its first character, is the encoded source.
						String[] lines = result.split(" ");
						ZalmelioActivity activity = ZalmelioActivity.getTopActivity();
						Intent intent = new Intent(activity, ScriptEditor.class);
						intent.putExtra("pageId", pageId);
						intent.putExtra("pageName", page.get("name"));
						intent.putExtra("pageOwner", Integer.parseInt(page.get("owner")));
						intent.putExtra("shortcode", page.get("shortcode"));
						intent.putExtra("source", urlDecode(lines[1].substring(1)));
						activity.startActivity(intent);
					}
				});
			}
		});
	}

	/**
	 * Decodes s with the given 62-character alphabet, or with the server's default 0-9A-Za-z while
	 * the alphabet is null.
	 */
	public static int fromBase62(String s, String alphabet) {
		String digits = alphabet == null ? BASE62 : alphabet;
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			n = n * 62 + digits.indexOf(s.charAt(i));
		}
		return n;
	}

	public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Null if the resource is not a bitmap.
	 */
	public static Bitmap getResizedResourceBitmap(Context context, int resId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		return bitmap == null || width <= 0 || height <= 0 ? bitmap : getResizedBitmap(bitmap, width, height);
	}

	/**
	 * The sizes are percentages of the screen's width and height (a row icon a fifth of the screen
	 * wide passes 20); the image is fitted into that box. Null if the file is missing or not an
	 * image.
	 */
	public static Bitmap getScaledBitmap(String path, int width, int height) {
		DisplayMetrics dm = ZalmelioApp.getZalmelioApp().getResources().getDisplayMetrics();
		return getScaledBitmap(path, dm.widthPixels * width / 100, dm.heightPixels * height / 100, SCALE_FIT, 0, false);
	}

	/**
	 * Decodes the file sampled down towards width x height pixels. SCALE_FIT then fits it inside
	 * that box, SCALE_FILL covers the box and crops the overflow, and SCALE_NONE leaves it as
	 * decoded. The format and the flag leave decoding unchanged. Null if the file is missing or
	 * not an image.
	 */
	public static Bitmap getScaledBitmap(String path, int width, int height, int scale, int format, boolean flag) {
		// The script image callers pass an http(s) URL as well as a file path, so the bytes are
		// read once from either and decoded twice.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (InputStream in = path.matches("https?://.*") ? new URL(path).openStream() : new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
		} catch (Exception e) {
			return null;
		}
		byte[] bytes = data.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap == null || scale == SCALE_NONE || width <= 0 || height <= 0) {
			return bitmap;
		}
		float w = width / (float) bitmap.getWidth();
		float h = height / (float) bitmap.getHeight();
		float factor = scale == SCALE_FILL ? Math.max(w, h) : Math.min(w, h);
		Bitmap scaled = getResizedBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
				Math.max(1, Math.round(bitmap.getHeight() * factor)));
		if (scale != SCALE_FILL) {
			return scaled;
		}
		int x = Math.max(0, (scaled.getWidth() - width) / 2);
		int y = Math.max(0, (scaled.getHeight() - height) / 2);
		return Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
	}

	/**
	 * The largest power of 2 that keeps the decoded image at least width x height.
	 */
	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Decodes the image through the content resolver, sampled down by the given factor.
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri uri, String fileName, int sampleSize) throws IOException {
		InputStream is = context.getContentResolver().openInputStream(uri);
		if (is == null) {
			throw new IOException("Cannot open " + fileName);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		if (bitmap == null) {
			throw new IOException("Not an image: " + fileName);
		}
		return bitmap;
	}

	/**
	 * Copies the file into the photos folder under a new name. Returns the copy's path, or null if
	 * the copy failed.
	 */
	public static String copyToPhotos(String path) {
		try {
			File photo = newPhoto(path.substring(path.lastIndexOf('.') < 0 ? path.length() : path.lastIndexOf('.')));
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(photo);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return photo.getAbsolutePath();
		} catch (IOException e) {
			Logger.log("Failed to copy " + path, e);
			return null;
		}
	}

	/**
	 * Compresses the bitmap into the photos folder. Returns its path, or null if it failed.
	 */
	public static String copyBitmapToPhotos(Bitmap bitmap, Bitmap.CompressFormat format) {
		try {
			File photo = newPhoto(format == Bitmap.CompressFormat.JPEG ? ".jpg" : "." + format.name().toLowerCase());
			OutputStream out = new FileOutputStream(photo);
			bitmap.compress(format, 90, out);
			out.close();
			return photo.getAbsolutePath();
		} catch (IOException e) {
			Logger.log("Failed to save a photo", e);
			return null;
		}
	}

	private static File newPhoto(String extension) throws IOException {
		File directory = new File(ZalmelioApp.getPhotos());
		directory.mkdirs();
		return File.createTempFile("photo", extension, directory);
	}

	/**
	 * Sends the position to the server and fires the running scripts' location triggers.
	 */
	public static void setMyLocation(double latitude, double longitude) {
		HttpSender.setMyLocation(latitude, longitude, null);
		Script.newLocation(latitude, longitude);
	}

	/**
	 * "address line, locality" for the position, as PopupPageEditor builds it; "" if none is found.
	 */
	public static String getAddress(double latitude, double longitude) {
		try {
			List<Address> addresses = new Geocoder(ZalmelioApp.getZalmelioApp(), Locale.getDefault())
					.getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				return address.getAddressLine(0) + (address.getLocality() != null ? ", " + address.getLocality() : "");
			}
		} catch (IOException e) {
			// No address
		}
		return "";
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Reads a colour name from the token after the current one, with an optional "NN%" after it that
	 * scales it, and leaves the cursor on the colour's last token. Returns an opaque ARGB value.
	 */
	public static int getColor(ECCompiler compiler) throws ECException {
		ECColor color = new ECColor();
		if (!color.parse(compiler.getNextToken())) {
			throw new ECException("'" + compiler.getToken() + "' is not a colour");
		}
		String token = compiler.getNextToken();
		if (token.endsWith("%")) {
			color.scale(Integer.parseInt(token.substring(0, token.indexOf('%'))));
		} else {
			compiler.unGetToken();
		}
		return Color.argb(255, color.getRed(), color.getGreen(), color.getBlue());
	}
}
