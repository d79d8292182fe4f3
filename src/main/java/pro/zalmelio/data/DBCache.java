/*
 * Maps a download url to a cached file name, tagged with a guide number and an expiry taken from
 * the CACHE_TIME preference in hours. put and get work by url. delete removes a guide's files from
 * the cache directory and then its rows, and cleanup does the same for expired rows. put and get
 * are synchronized on the shared cursor field.
 */
package pro.zalmelio.data;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Logger;

/**
 * Cache database. Stores links to cached files and their expiration dates.
 */
public class DBCache extends DBBase {

	public static final String TABLE;
	private final String[] ALL = {"_id", "guide", "url", "value", "expiry"};
	private SharedPreferences settings;
	private int life;

	static {
		TABLE = "cache";
	}

	public DBCache() {
		super();
		settings = PreferenceManager.getDefaultSharedPreferences(ZalmelioApp.getZalmelioApp());
		try {
			// A stored value of another type makes getInt throw, which falls back to
			// DEFAULT_CACHE_TIME.
			life = settings.getInt("CACHE_TIME", DEFAULT_CACHE_TIME);
		}
		catch (Exception e) {
			life = DEFAULT_CACHE_TIME;
		}
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getCreateSQL() {
		return "create table if not exists " + TABLE + " (" +
				"_id  integer primary key autoincrement, " +
				"guide integer, " +
				"url text, " +
				"value text, " +
				"expiry text);";
	}

	@Override
	public void writeTable(BufferedWriter writer) throws IOException {
	}

	public synchronized long put(int guide, String url, String value) {
		long id = 0;
		if (database != null) {
			// Example: with life 24 the expiry is now plus 86,400,000 ms.
			ContentValues values = new ContentValues();
			values.put("guide", guide);
			values.put("url", url);
			values.put("value", value);
			// life is in hours; 0 means no expiry
			values.put("expiry", life > 0 ? System.currentTimeMillis() + life * 60L * 60 * 1000 : 0L);
			cursor = database.query(TABLE, ALL, "url=?", new String[]{url}, null, null, null);
			// An id of 0 means no row has this url, since autoincrement ids start at 1. A match is
			// updated in place, so each url keeps one row and its id.
			if (cursor.moveToFirst()) id = cursor.getLong(0);
			cursor.close();
			if (id == 0)
				id = database.insert(TABLE, null, values);
			else
				database.update(TABLE, values, "_id=" + id, null);
			// Admin sessions also append each value and url to cachelog.txt in app storage. Write
			// errors are only logged and leave the returned id unchanged.
			if (ZalmelioApp.getZalmelioApp().isAdmin()) {
				try {
					BufferedWriter writer = new BufferedWriter(
							new FileWriter(ZalmelioApp.getStorage() + "cachelog.txt", true));
					writer.write(value + " " + url);
					writer.newLine();
					writer.close();
				}
				catch (IOException e) {
					Logger.log("Can't write to DBCache", e);
				}
			}
		}
		return id;
	}

	public synchronized String get(String url) {
		String file = null;
		try {
			cursor = database.query(TABLE, ALL, "url=?", new String[]{url}, null, null, null);
			// Column 3 is value, the cached file name. The result is null when the url is not
			// cached or the query fails.
			if (cursor.moveToFirst()) file = cursor.getString(3);
			cursor.close();
		}
		catch (Exception e) {
			Logger.log("Can't read from DBCache", e);
		}
		return file;
	}

	private List<String> getAssets(int guide) {
		List<String> list = new ArrayList<String>();
		cursor = database.query(TABLE, ALL, "guide=" + guide, null, null, null, null);
		while (cursor.moveToNext()) list.add(cursor.getString(3));
		cursor.close();
		return list;
	}

	public void delete(int guide) {
		// Files go before rows, since the rows are the only record of the file names.
		for (String file : getAssets(guide)) new File(ZalmelioApp.getCache() + file).delete();
		database.delete(TABLE, "guide=" + guide, null);
	}

	public void cleanup() {
		long now = System.currentTimeMillis();
		// The same cutoff is used for the file deletion and the row deletion, so only rows whose
		// files were removed are deleted. Expiry 0 is no expiry.
		cursor = database.query(TABLE, ALL, "expiry<" + now + " and expiry<>0", null, null, null, null);
		while (cursor.moveToNext()) new File(ZalmelioApp.getCache() + cursor.getString(3)).delete();
		cursor.close();
		database.delete(TABLE, "expiry<" + now + " and expiry<>0", null);
	}
}
