/*
 * Supplies a ContentProvider base in which subclasses give the database name, its version and how
 * to create and upgrade tables, while the base owns the SQLiteOpenHelper. onCreate builds the
 * helper, which calls createTables when the file is first opened and upgradeTables when the stored
 * version is older. The two accessors open the database on demand and return null when opening
 * fails with an SQLiteException.
 */
package com.talribex.swingers.provider;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseContentProvider extends ContentProvider {

	protected abstract String getDatabaseName();

	protected abstract int getDatabaseVersion();

	protected abstract void createTables(SQLiteDatabase db);

	protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Set in onCreate, so the accessors below must not run before the provider is created.
	 */
	private DatabaseHelper databaseHelper;

	private class DatabaseHelper extends SQLiteOpenHelper {
		private final String databaseName;

		public DatabaseHelper(Context context, String name) {
			super(context, name, null, getDatabaseVersion());
			databaseName = name;
		}

		@Override
		public String getDatabaseName() {
			return databaseName;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		/**
		 * The empty body replaces the framework default, which throws on a downgrade, so a lower
		 * version number opens the existing schema unchanged.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgradeTables(db, oldVersion, newVersion);
		}
	}

	@Override
	public boolean onCreate() {
		databaseHelper = new DatabaseHelper(getContext(), getDatabaseName());
		return true;
	}

	protected SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = databaseHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return db;
	}

	protected SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = databaseHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return db;
	}
}
