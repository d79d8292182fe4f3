/*
 * Opens the app's SQLite file through a lazily built singleton, using the app version code as the
 * schema version. onCreate builds the five tables, and onUpgrade adds tables and moves settings by
 * version steps. onOpen keeps the open database in a static field that the table classes read
 * through getDatabase.
 */
package pro.zalmelio.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Preferences;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE = "zalmelio.db";

	private static DatabaseHelper instance;
	private static SQLiteDatabase database;

	private DatabaseHelper(Context context, int version) {
		super(context, DATABASE, null, version);
	}

	public static DatabaseHelper getInstance() {
		if (instance == null) {
			ZalmelioApp app = ZalmelioApp.getZalmelioApp();
			int version = app.getVersionCode();
			// Without a positive version code no helper is made, and getInstance keeps returning
			// null.
			if (version > 0) {
				instance = new DatabaseHelper(app, version);
				database = instance.getWritableDatabase();
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase base) {
		new DBCache().create(base);
		new DBHistory().create(base);
		new DBBeacons().create(base);
		new DBPageView().create(base);
		new DBScripts().create(base);
	}

	@Override
	public void onUpgrade(SQLiteDatabase base, int oldVersion, int newVersion) {
		upgrade(base, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase base) {
		database = base;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private void upgrade(SQLiteDatabase base, int oldVersion, int newVersion) {
		// The steps nest by recursion. From version 30 to 90 the call goes to 36 and then 33:
		// pageview is created, then scripts, and then the settings are copied.
		if (oldVersion < 81 && newVersion >= 81) {
			upgrade(base, oldVersion, 36);

			// copy settings to their "System_" keys
			Preferences.put("System_pageset", Preferences.getString("pageset"));
			Preferences.put("System_id", Preferences.getInt("id"));
			Preferences.put("System_password", Preferences.getInt("password"));
			Preferences.put("System_nickname", Preferences.getString("nickname"));

		} else if (oldVersion < 36 && newVersion >= 36) {
			upgrade(base, oldVersion, 33);
			new DBScripts().create(base);
		} else if (oldVersion < 33 && newVersion >= 33) {
			new DBPageView().create(base);
		}
	}
}
