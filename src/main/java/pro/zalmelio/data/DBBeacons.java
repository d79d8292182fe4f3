/*
 * Records when each beacon signature was last seen. contains reports whether a signature was seen
 * in the last 24 hours and stamps it with the current time at once.
 */
package pro.zalmelio.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import java.io.BufferedWriter;
import java.io.IOException;

import pro.zalmelio.common.Logger;

/**
 * Beacons database. Stores data of visited beacons for not visiting it more than once per 24 hours.
 */
public class DBBeacons extends DBBase {

	public static final String TABLE;
	private final String[] ALL = {"signature", "lastSeen"};

	static {
		TABLE = "beacons";
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getCreateSQL() {
		return "create table if not exists " + TABLE + " (" +
				"signature text primary key not null, " +
				"lastSeen integer);";
	}

	@Override
	public void writeTable(BufferedWriter writer) throws IOException {
	}

	public void add(String sig) {
		try {
			// Upsert on the signature primary key: an existing row gets only a new lastSeen, and a
			// new row also gets the signature.
			cursor = database.query(TABLE, ALL, "signature=?", new String[]{sig}, null, null, null);
			ContentValues values = new ContentValues();
			values.put("lastSeen", System.currentTimeMillis());
			if (cursor.moveToFirst())
				database.update(TABLE, values, "signature=?", new String[]{sig});
			else {
				values.put("signature", sig);
				database.insert(TABLE, null, values);
			}
		}
		catch (SQLiteException e) {
			Logger.log("Database error", e);
		}
	}

	public boolean contains(String sig) {
		boolean visited = false;
		try {
			long now = System.currentTimeMillis();
			cursor = database.query(TABLE, ALL, "signature=?", new String[]{sig}, null, null, null);
			// An unknown signature returns false and is not inserted here; only add creates rows.
			if (cursor.moveToFirst()) {
				// Defaulting to now makes a row with no lastSeen column count as visited.
				long lastSeen = now;
				int col = cursor.getColumnIndex("lastSeen");
				if (col >= 0) lastSeen = cursor.getLong(col);
				cursor.close();
				// Example: a row stamped 25 hours ago is outside the 86,400,000 ms window, so
				// visited is false. The row is restamped below either way, so a second call right
				// after returns true.
				visited = lastSeen > (now - 24L * 60 * 60 * 1000);
				ContentValues values = new ContentValues();
				values.put("lastSeen", now);
				database.update(TABLE, values, "signature=?", new String[]{sig});
			}
		}
		catch (SQLiteException e) {
			Logger.log("Database error", e);
		}
		return visited;
	}

}
