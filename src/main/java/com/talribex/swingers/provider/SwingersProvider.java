/*
 * Serves one user table through content URIs: the collection path users and the single-row path
 * users/# with a numeric id. Each CRUD method matches the URI and turns an id URI into an _id
 * condition joined to the caller's selection. It then runs the statement on the database from the
 * base class and notifies observers. bulkInsert goes through upsertAll, which updates by uid or
 * inserts inside one transaction. Table creation and stepwise upgrades plug into the base
 * provider's helper callbacks.
 */
package com.talribex.swingers.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.talribex.swingers.provider.contract.UsersContract;

public class SwingersProvider extends BaseContentProvider {

	/**
	 * Codes 1 (whole table) and 2 (one row by id) drive every switch below; any other URI yields
	 * NO_MATCH and an IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("swingersdb", "users", 1);
		uriMatcher.addURI("swingersdb", "users/#", 2);
	}

	@Override
	@Deprecated
	protected String getDatabaseName() {
		return "swingers.db";
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS user (_id INTEGER PRIMARY KEY,uid TEXT,nickname TEXT,avatar TEXT,verify_LV TEXT,vip_lv TEXT,f_age TEXT,m_age TEXT,type TEXT,create_at INTEGER,modified_at INTEGER,ext1 TEXT,ext2 TEXT,ext3 TEXT);");
	}

	@Override
	protected void upgradeTables(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// 逐步地执行各版本的数据库升级，失败时重建表
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			try {
				// Example: stored version 1 and new version 3 run upgradeStep(db, 2) and then
				// upgradeStep(db, 3); a throw at step 2 drops and recreates the user table, losing
				// its rows, and the break skips step 3 because the fresh table already has the
				// current schema.
				upgradeStep(db, i);
			} catch (Exception e) {
				dropTables(db);
				createTables(db);
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * 清空各个表
	 */
	private void dropTables(SQLiteDatabase db) {
		db.execSQL(//
				"DROP TABLE IF EXISTS "//
						+ "user");
	}

	private void upgradeStep(SQLiteDatabase db, int toVersion) {
		// No version has a case yet, so every step falls to default and an upgrade leaves the
		// table as it is.
		switch (toVersion) {
		default:
			break;

		}
	}

	private ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// 开始查询数据库
		Cursor cursor = null;
		String tables = null;
		String orderBy = null;

		int matchOfUri = uriMatcher.match(uri);
		switch (matchOfUri) {
		case 1:
			tables = "user";
			orderBy = TextUtils.isEmpty(sortOrder) ? "_id"
					: sortOrder;
			break;
		case 2:
			tables = "user";
			selection = "_id=" + ContentUris.parseId(uri)
					+ (TextUtils.isEmpty(selection) ? "" : " AND " + selection);
			orderBy = TextUtils.isEmpty(sortOrder) ? "_id"
					: sortOrder;
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri
					+ " matcher" + matchOfUri);
		}

		SQLiteDatabase db = getReadableDatabase();
		cursor = db.query(tables, projection, selection, selectionArgs, null,
				null, orderBy);
		// Registers the cursor on the request URI, so the notifyChange calls in the write methods
		// make observers of that URI reload.
		cursor.setNotificationUri(getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String mineType = null;
		int matchOfUri = uriMatcher.match(uri);
		switch (matchOfUri) {
		case 1:
			mineType = "vnd.android.cursor.dir/swingersdb.user";
			break;
		case 2:
			mineType = "vnd.android.cursor.item/swingersdb.user";
			break;
		default:
			throw new IllegalArgumentException("getType() Unknown Uri : " + uri);
		}
		return mineType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = -1;
		Uri resultUri = null;
		// 获取matcher
		int matchOfUri = uriMatcher.match(uri);
		// A null values argument becomes an empty set instead of reaching db.insert.
		ContentValues saveValue = values != null ? new ContentValues(values)
				: new ContentValues();
		SQLiteDatabase db = getWritableDatabase();
		switch (matchOfUri) {
		case 1:
			// Only the collection URI accepts inserts; db.insert returns -1 on failure, and then
			// no URI is built, nothing is notified and null is returned. On success the URI is
			// built from UsersContract.CONTENT_URI and the new id, not from the request URI.
			rowId = db.insert("user", null, saveValue);
			if (rowId > 0) {
				resultUri = ContentUris.withAppendedId(
						UsersContract.CONTENT_URI, rowId);
				getContentResolver().notifyChange(resultUri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri : " + uri
					+ " Matcher : " + matchOfUri);
		}
		return resultUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		int matchOfUri = uriMatcher.match(uri);

		SQLiteDatabase db = getWritableDatabase();
		switch (matchOfUri) {
		case 1:
			count = db.delete("user", selection,
					selectionArgs);
			break;
		case 2:
			long _id = ContentUris.parseId(uri);
			String where = "_id=" + _id
					+ (TextUtils.isEmpty(selection) ? "" : " AND " + selection);
			count = db
					.delete("user", where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unkown Uri :" + uri
					+ " Matcher : " + matchOfUri);
		}
		getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int updatedCount = 0;
		SQLiteDatabase db = getWritableDatabase();
		int matchOfUri = uriMatcher.match(uri);

		ContentValues saveValue = null;
		if (values != null) {
			saveValue = new ContentValues(values);
		} else {
			saveValue = new ContentValues();
		}

		switch (matchOfUri) {
		case 1:
			updatedCount = db.update("user", saveValue,
					selection, selectionArgs);
			break;
		case 2:
			String where = "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(selection) ? "" : " AND " + selection);
			updatedCount = db.update("user", saveValue, where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri : " + uri + " Matcher : " + matchOfUri);
		}

		getContentResolver().notifyChange(uri, null);
		return updatedCount;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
		int matchOfUri = uriMatcher.match(uri);
		int count = 0;
		switch (matchOfUri) {
		case 1:
			// 插入多条数据
			try {
				// upsertAll counts only inserted rows, so a batch that only updates existing users
				// returns 0 and sends no notification; an exception also leaves count at 0.
				count = upsertAll(valuesArray);
				if (count > 0) {
					getContentResolver().notifyChange(
							UsersContract.CONTENT_URI, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri : " + uri
					+ " Matcher : " + matchOfUri);
		}
		return count;
	}

	/**
	 * 按uid更新，不存在时插入；返回新插入的条数
	 */
	private int upsertAll(ContentValues[] valuesArray) {
		SQLiteDatabase db = getWritableDatabase();
		int insertCount = 0;
		try {
			// Example: three values whose uids match two existing rows give two updates and one
			// insert, returning 1.
			db.beginTransaction();
			for (ContentValues values : valuesArray) {
				// Each element's uid is the key; an update that touches zero rows means the uid is
				// new, so the same values are inserted.
				int uid_update = db.update("user", values,
						"uid=?",
						new String[] { values.getAsString("uid") });
				if (uid_update == 0) {
					long insertID = db.insert("user", null, values);
					if (insertID > 0) {
						insertCount++;
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// setTransactionSuccessful was not reached, so endTransaction rolls back every change
			// in the batch, and the result is reset to 0 to match.
			insertCount = 0;
		} finally {
			db.endTransaction();
		}
		return insertCount;
	}
}
