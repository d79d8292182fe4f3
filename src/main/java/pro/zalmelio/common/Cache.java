package pro.zalmelio.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.data.DBCache;
import pro.zalmelio.domain.FileSpec;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * This class is used to cache resources from the server so that we don't have to load them more than once.
 */
public class Cache
	{
	public final static int  TEXT = 1;
	/**
	 * Shares the value 1 with TEXT.
	 */
	public final static int HTML = 1;

	// cache types
	public final static int AUDIO = 2;
	public final static int IMAGE = 3;

	/**
	 * All access is synchronized on this Vector.
	 */
	private static Vector<FileSpec> queue = new Vector<FileSpec>();
	private static Thread queueThread; // thread that processes cache requests
	private static String cacheFile = ZalmelioApp.getCache();

	/**
	 * Get a text resource. If it's in the cache use it unless forced else fetch it from the server
	 *
	 * @param pageset
	 * @param urlString
	 * @param force - param force true to ignore cached file
	 * @return path of the cached file, "" if the file was queued for download, otherwise null
	 */
	public static String getText(final int pageset, final String urlString, boolean force, final ActionCompletedListener listener)
		{
		// With no '/', lastIndexOf gives -1 and the whole URL is logged; "a/b/page.html" logs
		// "page.html".
		Logger.log("Get text "+ urlString.substring(urlString.lastIndexOf('/') + 1));

		String urlWithSource = null;
		if ((urlString.startsWith("http://") || urlString.startsWith("https://")))
			{
			String cachedFile = null;
			// Returns "" when queued, so callers must tell "" (pending) apart from null (not
			// http/https, or an empty cached file).
			if ((cachedFile = getFromCache(urlString)) == null || force)
				{
				queue(new FileSpec(TEXT, pageset, urlString, force, listener));
				return "";
				}

			// there is a cached file. Is it empty?

			File checkFile = new File(cacheFile + cachedFile);
			// A zero-length cached file counts as a failed download: it is deleted, re-queued
			// without a listener, and null is returned.
			if (checkFile.length() == 0)
				{
				checkFile.delete();
				queue(new FileSpec(TEXT, pageset, urlString, force, null));
				return urlWithSource;
				}
			urlWithSource = cacheFile + cachedFile;
			}
		return urlWithSource;
		} // end getText()

	/**
	 * Get an audio resource. If it's in the cache use it unless forced else fetch it from the server
	 *
	 * @param urlString
	 * @param pageset
	 * @param listener
	 * @param force param forceRefresh true to ignore cached file
	 */
	public static void getAudio(final int pageset, final String urlString, boolean force, final ActionCompletedListener<String> listener)
		{
		Logger.log("Get audio "+ urlString.substring(urlString.lastIndexOf('/') + 1));

		String path = null;
		String cachedFile;
		// The worker reports a status code; the caller is given the cached path (null if none)
		final ActionCompletedListener<Integer> cached = new ActionCompletedListener<Integer>()
			{
			public void actionCompleted(Integer status)
				{
				listener.actionCompleted(getFromCache(urlString) == null ? null : cacheFile + getFromCache(urlString));
				}
			};
		if ((urlString.startsWith("http://") || urlString.startsWith("https://")))
			{
			if ((cachedFile = getFromCache(urlString)) == null || force)
				{
				queue(new FileSpec(AUDIO, pageset, urlString, force, cached));
				return;
				}
			else
				{
				if ((new File(cacheFile + cachedFile)).length() > 0)
					path = cacheFile + cachedFile;
				else
					{
					(new File(cacheFile + cachedFile)).delete();
					// The wrapped listener gets the new cached path once it is downloaded again.
					queue(new FileSpec(AUDIO, pageset, urlString, force, cached));
					return;
					}
				}
			}
		// Path stays null for non-http URLs.
		if (listener != null)
			listener.actionCompleted(path);
		}

	/**
	 * Get an image. If it's in the cache use it unless forced else fetch it from the server
	 * Return with a scaled Bitmap as soon as available.
	 *  @param urlString
	 * @param pageset
	 * @param listener
	 * @param width
	 * @param height
	 * @param scale
	 */
	public static void getImageBitmap(final int pageset, final String urlString, boolean force, final int width, final int height,
									  final int scale, final ActionCompletedListener<? super Bitmap> listener)
		{
		if (urlString != null)
			{
			// Only a ".png" ending, in any case, selects PNG; everything else is decoded as JPG.
			final int finalType = urlString.toLowerCase().endsWith(".png") ? Constants.FORMAT_PNG : Constants.FORMAT_JPG;

			if ((urlString.startsWith("http://") || urlString.startsWith("https://")))
				{
				// Always queued, even when cached; the worker then reports STATUS_EXISTING_FILE
				// without downloading unless forced.
				queue(new FileSpec(IMAGE, pageset, urlString, force, new ActionCompletedListener<Integer>()
					{
					public void actionCompleted(Integer status)
						{
						if (listener != null)
							{
							Bitmap bitmap = Tools.getScaledBitmap(cacheFile + Cache.getFromCache(urlString), width, height, scale, finalType, false);
							listener.actionCompleted(bitmap);
							}
						}
					}));
				}
			else
			// local file
				{
				// Local paths are decoded on the caller's thread.
				if (listener != null)
					{
					Bitmap bitmap = Tools.getScaledBitmap(urlString, width, height, scale, finalType, false);
					listener.actionCompleted(bitmap);
					}
				}
			}
		}

	/**
	 * Get an image. If it's in the cache use it unless forced else fetch it from the server
	 * The listener receives a status: 1 for an empty URL, 2 if the file is already cached, otherwise the download status
	 *  @param urlString
	 * @param pageset
	 * @param listener
	 */
	public static void getImage(final int pageset, final String urlString, boolean force, final ActionCompletedListener<Integer> listener)
		{
		// The listener is called directly for STATUS_NO_FILE and STATUS_EXISTING_FILE, so it must
		// not be null here.
		if (urlString.isEmpty())
			listener.actionCompleted(Constants.STATUS_NO_FILE);
		else
			{
			if (getFromCache(urlString) == null || force)
				queue(new FileSpec(IMAGE, pageset, urlString, force, new ActionCompletedListener<Integer>()
					{
					public void actionCompleted(Integer status)
						{
						if(listener != null)
							listener.actionCompleted(status);
						}
					}));
			else
				listener.actionCompleted(Constants.STATUS_EXISTING_FILE);
			}
		}

	/**
	 * Forced download with pageset 0 and no listener.
	 */
	public static void queue(int type, String urlString)
		{
		queue(new FileSpec(type, 0, urlString, true, null));
		}

	/**
	 * Add entry to the download queue
	 * @param fs
	 */
	private static void queue(FileSpec fs)
		{
		synchronized (queue)
			{ // Make sure an identical entry isn't in the queue
			// Duplicates are matched by URL string alone; a later request for a queued URL is
			// dropped, whatever its force flag, and its listener is never called.
			for (FileSpec entry : queue)
				if (fs.getUrlString().equals(entry.getUrlString()))
					return;
			queue.add(fs);

			// Checked and started under the lock that the worker ends under, so that the entry
			// goes either to the running worker or to a new one.
			if (queueThread == null)
				{
				queueThread = new Thread()
					{
					public void run()
						{
						// Only taking an entry holds the queue lock; the download and the listener
						// call run outside it, so queue() on another thread does not wait for them.
						while (true)
							{
							FileSpec fs;
							synchronized (queue)
								{
								if (queue.size() == 0)
									{
									// Cleared so that the next queue() call starts a new worker.
									queueThread = null;
									return;
									}
								fs = queue.remove(0);
								}
							try
								{
								String cachedFile;
								if ((cachedFile = getFromCache(fs.getUrlString())) != null && new File(cacheFile + cachedFile).exists() && !fs.isForce())
									{
									if (fs.getListener() != null)
										fs.getListener().actionCompleted(Constants.STATUS_EXISTING_FILE); // load cached file
									}
								else
									{ // load and cache file from URL
									int status = (cache(fs)) ? Constants.STATUS_NEW_FILE : Constants.STATUS_CANT_DOWNLOAD;
									if (fs.getListener() != null)
										fs.getListener().actionCompleted(status);
									}

								}
							catch (IOException e)
								{
								Logger.log("File not found:", e);
								if (fs.getListener() != null)
									fs.getListener().actionCompleted(Constants.STATUS_NOT_FOUND);
								}
							}
						}
					};

				queueThread.start();
				}
			}
		}


	/**
	 * Fetch a file from the Internet and store it in the cache
	 *  @param fs
	 * return indication of success
	 */
	private static boolean cache(FileSpec fs)
			throws IOException
		{
		boolean success = true;
		ZalmelioApp app = ZalmelioApp.getZalmelioApp();
		if (!ZalmelioApp.isOnline())
			{
			app.toast(app.getResources().getString(R.string.notOnlineForServer));
			success = false;
			}
		else
			{
			URL url = new URL(fs.getUrlString());
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			// Anything after '?' is written as the request body, e.g. "a/b?x=1&y=2" sends
			// "x=1&y=2"; a second '?' and what follows it are not sent.
			String[] parts = fs.getUrlString().split("[?]");
			if (parts.length > 1)
				{
				OutputStreamWriter w = new OutputStreamWriter(conn.getOutputStream());
				w.write(parts[1]);
				w.flush();
				w.close();
				}
			InputStream is = conn.getInputStream();

			cache(is, fs.getPageset(), fs.getUrlString());
			}
		return success;
		}

	/**
	 * Re-load/cache a file
	 * @param is
	 * @param pageset
	 * @param urlString
	 * @return the name of the file that was just cached
	 * @throws IOException
	 */
	public static String cache(InputStream is, int pageset, String urlString)
			throws IOException
		{
		byte[] b = new byte[4096];
		int n;
		// The file name is the millisecond clock value; the DB maps the URL to it.
		String newFileName = "" + System.currentTimeMillis();
		(new File(ZalmelioApp.getCache())).mkdirs();
		FileOutputStream fos = new FileOutputStream(ZalmelioApp.getCache() + newFileName);
		while ((n = is.read(b)) != -1)
			fos.write(b, 0, n);
		fos.close();
		is.close();
		// Recorded only after the whole stream is copied, so an IOException while reading leaves
		// the URL unmapped.
		new DBCache().put(pageset, urlString, newFileName);
		return newFileName;
		}

	/**
	 * Only the DB mapping is reset; files already written to the cache directory stay.
	 */
	public static void clear()
		{
		DBCache dbCache = new DBCache();
		dbCache.resetTable();
		}

	/**
	 * Callers treat null as not cached and prefix the cache directory to the returned name.
	 */
	public static String getFromCache(String filename)
		{
		return new DBCache().get(filename);
		}
	} // end Cache
