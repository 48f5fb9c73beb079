/*
 * Maps User objects to and from the user table behind UsersContract.CONTENT_URI, using uid as the
 * key for saves and updates. One shared instance built on the application object serves all
 * callers. The generic operations of EntityRepository call back into the three conversion methods
 * here.
 */
package com.talribex.swingers.provider.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.provider.contract.UsersContract;

public class UserRepository extends EntityRepository<User> {

	private UserRepository(Context context) {
		super(context);
	}

	/**
	 * volatile together with the two null checks lets only one thread create the instance, while
	 * later reads skip the lock.
	 */
	private static volatile UserRepository instance = null;

	public static UserRepository getInstance() {
		if (instance == null) {
			synchronized (UserRepository.class) {
				if (instance == null) {
					// new instance
					SwingersApplication application = SwingersApplication
							.getInstance();
					instance = new UserRepository(application);
				}
			}
		}
		return instance;
	}

	@Override
	public Uri getContentUri() {
		return UsersContract.CONTENT_URI;
	}

	@Override
	protected ContentValues toContentValues(User entity) {
		return buildValues(entity);
	}

	@Override
	protected User fromCursor(Cursor cursor) {
		return readUser(cursor);
	}

	@Override
	protected String getKeySelection(User entity) {
		return buildKeySelection(entity);
	}

	/**
	 * <User> to contentValues
	 */
	protected ContentValues buildValues(User user) {
		ContentValues values = new ContentValues();
		values.put("uid", user.uid);
		values.put("nickname", user.nickname);
		values.put("avatar", user.avatar);
		values.put("verify_LV", user.verify_lv);
		values.put("vip_lv", user.vip_lv);
		values.put("f_age", user.f_age);
		values.put("m_age", user.m_age);
		values.put("type", user.type);
		// Stamped with the current time on every conversion; create_at is never set here.
		values.put("modified_at",
				System.currentTimeMillis());
		return values;
	}

	/**
	 * cursor to <User>
	 */
	protected User readUser(Cursor cursor) {
		User u = new User();
		u.uid = getStringColumn(cursor, "uid");
		u.nickname = getStringColumn(cursor, "nickname");
		u.avatar = getStringColumn(cursor, "avatar");
		u.verify_lv = getIntColumn(cursor, "verify_LV");
		u.vip_lv = getIntColumn(cursor, "vip_lv");
		u.f_age = getIntColumn(cursor, "f_age");
		u.m_age = getIntColumn(cursor, "m_age");
		u.type = getIntColumn(cursor, "type");
		u.update_at = getLongColumn(cursor, "modified_at");
		return u;
	}

	/**
	 * build key selection using <User>
	 */
	protected String buildKeySelection(User user) {
		String key = user.uid;
		// uid 作为 SQL 字符串字面量转义后拼接
		String selection = String.format("uid=%s",
				DatabaseUtils.sqlEscapeString(String.valueOf(key)));
		return selection;
	}
}
