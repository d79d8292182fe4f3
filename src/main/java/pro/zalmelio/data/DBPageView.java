/*
 * Keeps one timestamp per page id. setTimestamp inserts or overwrites it and returns the row id.
 * getTimestamp reads it back, giving 0 when the page is unknown or the database is missing.
 */
package pro.zalmelio.data;

import android.content.ContentValues;

import java.io.BufferedWriter;
import java.io.IOException;

public class DBPageView extends DBBase {

	public static final String TABLE;

	private final String[] ALL = {"_id", "pageId", "timestamp"};

	static {
		TABLE = "pageview";
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getCreateSQL() {
		return "create table if not exists " + TABLE + " (" +
				"_id integer primary key autoincrement, " +
				"pageId integer, " +
				"timestamp integer);";
	}

	@Override
	public void writeTable(BufferedWriter writer) throws IOException {
	}

	public long setTimestamp(long pageId, long timestamp) {
		long id = 0;
		if (database != null && database.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("pageId", pageId);
			values.put("timestamp", timestamp);
			cursor = database.query(TABLE, ALL, "pageId=" + pageId, null, null, null, null);
			// Only the first matching row is used, and an id of 0 selects insert.
			if (cursor.moveToFirst()) id = cursor.getLong(0);
			cursor.close();
			if (id > 0)
				database.update(TABLE, values, "_id=" + id, null);
			else
				id = database.insert(TABLE, null, values);
		}
		return id;
	}

	public long getTimestamp(long pageId) {
		long timestamp = 0;
		if (database != null) {
			cursor = database.query(TABLE, ALL, "pageId='" + pageId + "'", null, null, null, null);
			// Column 2 is timestamp in the ALL projection. The quoted page id still matches the
			// integer column because of SQLite's column affinity.
			if (cursor.moveToFirst()) timestamp = cursor.getLong(2);
			cursor.close();
		}
		return timestamp;
	}

}
