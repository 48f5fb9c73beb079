/*
 * Gives a typed wrapper over a ContentResolver for one content URI. Subclasses convert between
 * entities and ContentValues and supply the key condition that identifies an entity. Writes and
 * queries forward to the resolver with that URI, and list queries walk the cursor through
 * fromCursor before closing it.
 */
package com.talribex.swingers.provider.repository;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class EntityRepository<T> {
	private Context context;

	public EntityRepository(Context context){
		this.context = context;
	}

	public ContentResolver getContentResolver(){
		return context.getContentResolver();
	}

	public abstract Uri getContentUri();

	protected abstract T fromCursor(Cursor cursor);

	protected abstract ContentValues toContentValues(T entity);

	protected abstract String getKeySelection(T entity);

	public long insertEntity(T entity) {
		ContentValues values = toContentValues(entity);
		Uri insertedUri = getContentResolver().insert(getContentUri(), values);
		// Returns the id parsed from the URI the provider hands back, or -1 when the provider
		// returns null.
		return (insertedUri != null) ? ContentUris.parseId(insertedUri) : -1;
	}

	public long updateEntity(T entity) {
		return updateRows(toContentValues(entity), getKeySelection(entity), null);
	}

	public long saveEntity(T entity) {
		long rows;
		String keySelection = getKeySelection(entity);
		// Checks existence with countRows on the key condition first; the result is the new row id
		// when it inserts and the number of updated rows otherwise.
		if (countRows(keySelection, null) == 0) {
			rows = insertEntity(entity);
		} else {
			rows = updateRows(toContentValues(entity), keySelection, null);
		}
		return rows;
	}

	public long updateRows(ContentValues values, String where, String[] whereArgs) {
		return getContentResolver().update(getContentUri(), values, where, whereArgs);
	}

	public long deleteRows(String where, String[] whereArgs) {
		return getContentResolver().delete(getContentUri(), where, whereArgs);
	}

	public List<T> queryList(String selection, String[] selectionArgs, String order) {
		return queryListWithLimit(selection, selectionArgs, order, 0);
	}

	public List<T> queryListWithLimit(String selection, String[] selectionArgs, String order, int limit) {
		Uri uri = getContentUri();
		if (limit > 0) {
			// Only a positive limit is added, as a query parameter named limit; the 0 passed by
			// queryList means none is added.
			uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
		}
		Cursor cursor;
		cursor = getContentResolver().query(uri, null, selection, selectionArgs, order);
		List<T> result = new ArrayList<T>();
		if (cursor != null) {
			// On an empty cursor moveToFirst fails and the cursor is already after last, so the
			// loop body never runs and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				result.add(fromCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return result;
	}

	public T queryFirst(String selection, String[] selectionArgs) {
		List<T> result = queryList(selection, selectionArgs, null);
		if ((result != null) && result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	public int countRows(String selection, String[] selectionArgs) {
		Cursor cursor =  getContentResolver().query(getContentUri(), null, selection, selectionArgs, null);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getCount gives the size of the whole result, not just the first row; moveToFirst
				// only guards the empty case, which stays 0.
				count = cursor.getCount();
			}
			cursor.close();
		}
		return count;
	}

	protected int getIntColumn(Cursor cursor, String column) {
	    return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	protected long getLongColumn(Cursor cursor, String column) {
	    return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	protected String getStringColumn(Cursor cursor, String column) {
	    return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
