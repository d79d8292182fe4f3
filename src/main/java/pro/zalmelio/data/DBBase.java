/*
 * Abstract base for the app's SQLite table wrappers. Each subclass names one table and its create
 * statement. The constructor picks up the shared database from the DatabaseHelper singleton,
 * create runs the statement on whatever database it is given, and resetTable drops and recreates
 * the table on the shared one.
 */
package pro.zalmelio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.BufferedWriter;
import java.io.IOException;

import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Logger;

/**
 * Base class for Zalmelio databases.
 */
public abstract class DBBase implements Constants {

	protected SQLiteDatabase database;
	protected Cursor cursor;

	public DBBase() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		// This stays null when getInstance returns null, which is why subclass methods test
		// database before using it.
		if (helper != null) database = DatabaseHelper.getInstance().getDatabase();
	}

	public void create(final SQLiteDatabase base) {
		if (base != null) {
			String name = this.getClass().getName();
			Logger.log("Create table for " + name.substring(name.lastIndexOf('.') + 1));
			try {
				base.execSQL(getCreateSQL());
			}
			catch (SQLiteException e) {}
		}
	}

	protected abstract String getTableName();

	protected abstract String getCreateSQL();

	public abstract void writeTable(BufferedWriter writer) throws IOException;

	public void resetTable() {
		dropTable();
		create(database);
	}

	public void dropTable() {
		try {
			database.execSQL("drop table " + getTableName());
		}
		catch (Exception e) {
		}
	}
}
