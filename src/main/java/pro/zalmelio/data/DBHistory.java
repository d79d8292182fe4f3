package pro.zalmelio.data;

import android.content.ContentValues;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.zalmelio.common.Tools;

/**
 * History database. Stores page names, description and links for already downloaded pages.
 * Website page names are stored in <i>title</i> column with page number 0.
 */
public class DBHistory extends DBBase {

	public static final String TABLE;
	private static final String[] ALL = {"_id", "lastSeen", "pageset", "name", "section", "page", "title", "url"};
	private static final String[] PAGESET = {"pageset"};
	private static final String[] NAME = {"name"};
	private static final String[] SECTION = {"section"};
	private static final String[] PAGE = {"page"};
	private static final String[] TITLE = {"title"};
	private static final String[] URL = {"url"};
	private static final String[] TITLE_URL = {"title", "url"};
	private static final String[] LAST_SEEN = {"lastSeen"};
	private static final String[] ID = {"_id"};

	static {
		TABLE = "history";
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getCreateSQL() {
		return "create table if not exists " + TABLE + " (" +
				"_id  integer primary key autoincrement, " +
				"lastSeen integer, " +
				"pageset integer, " +
				"name text, " +
				"section text, " +
				"page integer, " +
				"title text, " +
				"url text);";
	}

	@Override
	public void writeTable(BufferedWriter writer) throws IOException {
	}

	/**
	 * Upsert keyed by page id alone, whatever the pageset; a website name (page 0) is always
	 * inserted. lastSeen is set only on insert; updates keep it, and setLastSeen refreshes it.
	 */
	public synchronized void add(int pageset, String pageName, String section, long id, String title, String url) {
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("pageset", pageset);
			// Single quotes in name, section and title are stored as &quot; and turned back by the
			// getters. The url is stored as given.
			values.put("name", replaceQuotes(pageName));
			values.put("section", replaceQuotes(section));
			values.put("page", id);
			values.put("title", replaceQuotes(title));
			values.put("url", url);
			cursor = database.query(TABLE, ID, "page=" + id, null, null, null, null);
			if (id != 0 && cursor.moveToFirst()) {
				long rowID = cursor.getLong(0);
				database.update(TABLE, values, "_id=" + rowID, null);
			} else {
				values.put("lastSeen", System.currentTimeMillis());
				database.insert(TABLE, null, values);
			}
			cursor.close();
		}
	}

	private String replaceQuotes(String s) {
		return s != null ? s.replaceAll("'", "&quot;") : null;
	}

	public void rename(String oldTitle, String newTitle) {
		ContentValues values = new ContentValues();
		// Both the old and the new title are URL-encoded before matching and storing.
		values.put("title", Tools.urlEncode(newTitle));
		// Rows added from page data hold the title decoded, so that form matches too
		database.update(TABLE, values, "title='" + Tools.urlEncode(oldTitle) + "' or title=?", new String[]{replaceQuotes(oldTitle)});
	}

	/**
	 * Distinct pagesets, or an empty list when there is no database.
	 */
	public synchronized List<Integer> getPagesets() {
		List<Integer> pagesets = new ArrayList<Integer>();
		if (database != null) {
			cursor = database.query(true, TABLE, PAGESET, null, null, null, null, null, null);
			while (cursor.moveToNext()) pagesets.add(cursor.getInt(0));
			cursor.close();
		}
		return pagesets;
	}

	/**
	 * Takes the name from the first row of the pageset. It is URL-decoded, then &quot; is turned
	 * back to '. Returns null when the pageset has no rows.
	 */
	public String getName(Integer pageset) {
		String name = null;
		cursor = database.query(TABLE, NAME, "pageset=" + pageset, null, null, null, null);
		if (cursor.moveToFirst()) name = Tools.urlDecode(cursor.getString(0));
		cursor.close();

		// replace &quot; back to '
		if (name != null) name = name.replaceAll("&quot;", "'");

		return name;
	}

	public String getSection(Integer pageset) {
		String section = null;
		if (database != null) {
			cursor = database.query(TABLE, SECTION, "pageset=" + pageset, null, null, null, null);
			if (cursor.moveToFirst()) section = Tools.urlDecode(cursor.getString(0));
			cursor.close();
		}

		// replace &quot; back to '
		if (section != null) section = section.replaceAll("&quot;", "'");

		// Never null: an unknown pageset gives "".
		return section != null ? section : "";
	}

	public List<Long> getPages(int pageset) {
		List<Long> pages = new ArrayList<Long>();
		if (database != null) {
			cursor = database.query(TABLE, PAGE, "pageset=" + pageset, null, null, null, null);
			while (cursor.moveToNext()) pages.add(cursor.getLong(0));
			cursor.close();
		}
		return pages;
	}

	public String getTitle(long id) {
		String title = null;
		cursor = database.query(TABLE, TITLE, "page=" + id, null, null, null, null);
		if (cursor.moveToFirst()) title = Tools.urlDecode(cursor.getString(0));
		cursor.close();

		// replace &quot; back to '
		if (title != null) title = title.replaceAll("&quot;", "'");

		return title;
	}

	/**
	 * Only page 0 rows, which hold website page names. Null columns become "" before decoding. If
	 * two rows share a title, the later one wins.
	 */
	public Map<String, String> getTitles() {
		Map<String, String> titles = new HashMap<String, String>();
		cursor = database.query(TABLE, TITLE_URL, "page=0", null, null, null, null);
		while (cursor.moveToNext()) {
			String title = cursor.getString(0);
			String url = cursor.getString(1);
			title = title != null ? title : "";
			url = url != null ? url : "";
			titles.put(Tools.urlDecode(title), Tools.urlDecode(url));
		}
		cursor.close();
		return titles;
	}

	/**
	 * Returns 0 when the page has no row.
	 */
	public long getLastSeen(long id) {
		long lastSeen = 0;
		cursor = database.query(TABLE, LAST_SEEN, "page=" + id, null, null, null, null);
		if (cursor.moveToFirst()) lastSeen = cursor.getLong(0);
		cursor.close();
		return lastSeen;
	}

	public void setLastSeen(long id) {
		ContentValues values = new ContentValues();
		values.put("lastSeen", System.currentTimeMillis());
		database.update(TABLE, values, "page=" + id, null);
	}


	public void delete(int pageset) {
		database.delete(TABLE, "pageset=" + pageset, null);
	}

	/**
	 * The page id takes priority, then the url, then the title.
	 */
	public void delete(long pageId, String title, String url) {
		if (pageId > 0) {
			database.delete(TABLE, "page=" + pageId, null);
		}
		else if (url != null) {
			// Rows may hold the url encoded or raw, so both forms are deleted.
			database.delete(TABLE, "url='" + Tools.urlEncode(url) + "'", null);
			database.delete(TABLE, "url=?", new String[]{url});
		}
		else if (title != null) {
			// Rows may hold the title decoded or raw, so both forms are deleted.
			database.delete(TABLE, "title=?", new String[]{Tools.urlDecode(title)});
			database.delete(TABLE, "title=?", new String[]{title});
		}
	}

}
