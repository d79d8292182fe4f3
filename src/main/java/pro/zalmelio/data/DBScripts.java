/*
 * Stores one script per page: name, source, compiled form and attributes, plus creation and
 * last-write times. saveScript updates the page's row or inserts one. getScript returns the four
 * text fields as an array indexed by the NAME, SOURCE, COMPILED and ATTRIBUTES constants.
 */
package pro.zalmelio.data;

import android.content.ContentValues;

import java.io.BufferedWriter;
import java.io.IOException;

public class DBScripts extends DBBase {

	/**
	 * These are positions in the array getScript returns, not column indexes.
	 */
	public static final int NAME = 0;
	public static final int SOURCE = 1;
	public static final int COMPILED = 2;
	public static final int ATTRIBUTES = 3;
	public static final String TABLE;
	private final String[] ALL = {"_id", "created", "readwrite", "pageid", "name", "source", "compiled", "attributes"};

	static {
		TABLE = "scripts";
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getCreateSQL() {
		return "create table if not exists " + TABLE + " (" +
				"_id integer primary key autoincrement, " +
				"created integer, " +
				"readwrite integer, " +
				"pageid integer, " +
				"name text, " +
				"source text, " +
				"compiled text, " +
				"attributes text);";
	}

	@Override
	public void writeTable(BufferedWriter writer) throws IOException {
	}

	public void saveScript(long page, String name, String source, String compiled, String attributes) {
		if (database != null && database.isOpen()) {
			long now = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			values.put("name", name);
			// readwrite is restamped on each save, while created is set only when the row is first
			// inserted.
			values.put("readwrite", now);
			values.put("pageId", page);
			values.put("source", source);
			values.put("compiled", compiled);
			values.put("attributes", attributes);
			cursor = database.query(TABLE, ALL, "pageId=" + page, null, null, null, null);
			if (cursor.moveToFirst()) {
				// An existing row is overwritten with the new fields, so a page keeps a single
				// script.
				int id = cursor.getInt(0);
				database.update(TABLE, values, "_id=" + id, null);
			}
			else {
				// new record
				values.put("created", now);
				database.insert(TABLE, null, values);
			}
		}
	}

	public String[] getScript(long page) {
		String[] script = null;
		if (database != null) {
			cursor = database.query(TABLE, ALL, "pageId='" + page + "'", null, null, null, null);
			if (cursor.moveToFirst()) {
				// Nulls become empty strings, so a returned array never holds null entries. Null
				// itself is returned when the page has no row.
				script = new String[4];
				String value = cursor.getString(4);
				script[NAME] = value == null ? "" : value;
				value = cursor.getString(5);
				script[SOURCE] = value == null ? "" : value;
				value = cursor.getString(6);
				script[COMPILED] = value == null ? "" : value;
				value = cursor.getString(7);
				script[ATTRIBUTES] = value == null ? "" : value;
			}
			cursor.close();
		}
		return script;
	}

	public void setProgram(long page, String program) {
	}
}
