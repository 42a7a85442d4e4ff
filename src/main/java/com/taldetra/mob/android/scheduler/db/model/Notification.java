/*
 * Stores notifications as rows of the "notification" table and reads them back. save inserts the
 * fields through getContentValues; loadNotifications runs a fixed column list that loadFrom reads
 * by position, so the query and loadFrom must list columns in the same order. The static helpers
 * count, prune and delete rows, catching database errors and returning zero. cleanNotifications
 * measures age from the newest created value rather than from the clock. The intent field holds an
 * Intent flattened to bytes by intentToByteArray and rebuilt by byteArrayToIntent.
 */
package com.taldetra.mob.android.scheduler.db.model;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.util.Log;

import java.util.ArrayList;

public class Notification {

	private long id;
	private String title;
	private String text;
	private byte[] intent;
	private long time;
	private String bgColor;
	private String mainIcon;
	private String smallIcon;

	private long groupId;
	private String notificationType;

	/**
	 * Always inserts a new row and never updates. Returns the row id the database assigns, or -1
	 * when a constraint rejects the row.
	 */
	public long save(SQLiteDatabase database) {
		return insert(database);
	}

	private long insert(SQLiteDatabase database) {
		ContentValues contentValues = getContentValues();
		try {
			// insertOrThrow raises SQLiteConstraintException on a conflict. It is caught here so a
			// duplicate only logs a warning.
			return database.insertOrThrow("notification", "_id", contentValues);
		} catch (SQLiteConstraintException e) {
			Log.w("taldetra-scheduler", "already inserted", e);
		}
		return -1;
	}

	/**
	 * Returns rows newest first by created. If the database is closed or any Throwable occurs, it
	 * returns whatever was collected so far, possibly an empty list, and never null.
	 */
	public static ArrayList<Notification> loadNotifications(SQLiteDatabase database) {
		ArrayList<Notification> ret = new ArrayList<Notification>();
		Cursor c = null;
		try {
			if (!database.isOpen()) {
				Log.e("taldetra-scheduler", "db is not open?!");
				return ret;
			}
			// Column order here is the contract with loadFrom: position 8 is created and position
			// 9 is group_id, unlike the order of the fields.
			String sql = "SELECT _id, title, text, intent, notification_type, bg_color, main_icon_path, small_icon_path, created, group_id FROM notification ORDER BY created DESC";
			c = database.rawQuery(sql, null);
			Log.e("taldetra-scheduler", sql + " -> count = " + c.getCount());

			// moveToFirst on an empty cursor has no row to read, so the do-while runs only when at
			// least one row exists.
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					Notification dp = new Notification();
					dp.loadFrom(c);
					ret.add(dp);
				} while (c.moveToNext());
			}
		} catch (Throwable t) {
			Log.e("notification-app", "Error trying to load all items", t);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}

	/**
	 * maxAge is in days and -1 turns cleaning off. Example: newest created 1,000,000,000,000 and
	 * maxAge 2 gives 1,000,000,000,000 − 172,800,000 = 999,827,200,000, so rows created before
	 * that are deleted.
	 */
	public static int cleanNotifications(SQLiteDatabase database, int maxAge) {
		if (maxAge == -1)
			return 0;
		// maxAge is in days
		long afterTime = Notification.getLastCreatedTime(database) - (maxAge * 86400000L);
		return deleteOlderThan(database, afterTime);
	}

	/**
	 * Returns 0 when the query or cursor read fails, which cleanNotifications then uses as its
	 * base time.
	 */
	public static long getLastCreatedTime(SQLiteDatabase database) {
		Cursor c = null;
		long ret = 0;
		try {
			String sql = "SELECT max(created) FROM notification";
			c = database.rawQuery(sql, null);
			c.moveToFirst();
			ret = c.getLong(0);
		} catch (Exception e) {
			Log.e("taldetra-scheduler", "Error getLastCreatedTime", e);
			// to return zero in case of error is fine
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}

	public static int getCount(SQLiteDatabase database) {
		Cursor c = null;
		int ret = 0;
		try {
			String sql = "SELECT count(1) FROM notification";
			c = database.rawQuery(sql, null);
			c.moveToFirst();
			ret = c.getInt(0);
		} catch (Exception e) {
			Log.e("taldetra-scheduler", "Error counting notifications", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}

	/**
	 * Deletes rows whose created is strictly less than afterTime. Returns the number removed, or 0
	 * on error.
	 */
	public static int deleteOlderThan(SQLiteDatabase database, long afterTime) {
		int deleted = 0;
		Log.d("taldetra-scheduler", "Deleting notifications older than[" + afterTime + "]");
		try {
			deleted = database.delete("notification", "created < " + afterTime, null);
		} catch (Exception e) {
			Log.e("taldetra-scheduler", "Error deleting notifications older than", e);
		}
		return deleted;
	}

	/**
	 * Returns 1 when the row existed, 0 when it did not or the delete failed.
	 */
	public static int deleteById(SQLiteDatabase database, long id) {
		int deleted = 0;
		try {
			deleted = database.delete("notification", "_id = " + id, null);
		} catch (Exception e) {
			Log.e("taldetra-scheduler", "Error deleting single notification", e);
		}
		return deleted;
	}

	public static int deleteAll(SQLiteDatabase database) {
		int deleted = 0;
		try {
			// A null where clause removes every row, and the return value is the number of rows
			// deleted.
			deleted = database.delete("notification", null, null);
		} catch (Exception e) {
			Log.e("taldetra-scheduler", "Error deleting all notifications", e);
		}
		return deleted;
	}

	/**
	 * Reads columns by index, so the cursor must come from the column list in loadNotifications.
	 * Returns this so a new instance can be filled in one expression.
	 */
	public Notification loadFrom(Cursor c) {
		int i = 0;
		this.id = c.getLong(i++);
		this.title = c.getString(i++);
		this.text = c.getString(i++);
		this.intent = c.getBlob(i++);
		notificationType = c.getString(i++);
		bgColor = c.getString(i++);
		mainIcon = c.getString(i++);
		smallIcon = c.getString(i++);
		this.time = c.getLong(i++);
		groupId = c.getLong(i++);
		return this;
	}

	/**
	 * _id is left out so the database assigns it. The keys are the table's column names.
	 */
	private ContentValues getContentValues() {
		ContentValues ret = new ContentValues();

		ret.put("text", text);
		ret.put("title", title);
		ret.put("created", time);
		ret.put("intent", intent);
		ret.put("bg_color", bgColor);
		ret.put("main_icon_path", mainIcon);
		ret.put("small_icon_path", smallIcon);
		ret.put("notification_type", getNotificationType());
		ret.put("group_id", getGroupId());
		return ret;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIntent(byte[] intent) {
		this.intent = intent;
	}

	public long getId() {
		return this.id;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public byte[] getIntent() {
		return intent;
	}

	public long getGroupId() {
		return groupId;
	}

	public long getTime() {
		return time;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getMainIcon() {
		return mainIcon;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setMainIcon(String mainIcon) {
		this.mainIcon = mainIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public static byte[] intentToByteArray(Intent intent) {
		Parcel parcel = Parcel.obtain();
		// writeValue records a type marker before the Intent, so byteArrayToIntent must read it
		// back with readValue.
		parcel.writeValue(intent);
		return parcel.marshall();
	}

	public static Intent byteArrayToIntent(byte[] buf) {
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(buf, 0, buf.length);
		// unmarshall leaves the position at the end of the data, so it is rewound to 0 before
		// reading.
		parcel.setDataPosition(0);
		// Intent's own class loader is passed to rebuild the Intent from the bytes.
		return (Intent) parcel.readValue(Intent.class.getClassLoader());
	}
}
