/*
 * Keeps the app's local SQLite data behind one shared helper: push messages, the signed-in user's
 * profile, charging stations, station comments, feedback and search history. Callers reach it
 * through getInstance(). Every public method opens its own readable or writable database, runs one
 * query or a short batch, maps cursor rows onto model fields by column position, and closes the
 * database in a finally block. Most methods catch exceptions and return an empty list, null, false
 * or 0 instead of throwing. Reading message pages depends on per-type date cursors held in
 * instance fields, so consecutive page calls must go through the same instance.
 */
package com.sysavio.icharge.utils.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;

import com.sysavio.icharge.entity.model.FeedBack;
import com.sysavio.icharge.entity.model.MessageBean;
import com.sysavio.icharge.entity.model.SearchModel;
import com.sysavio.icharge.entity.model.StationEvaluation;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.context.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper as the schema version. Raising it makes onUpgrade run on existing
	 * installs, which rebuilds only the message and search_record tables.
	 */
	private static final int VERSION = 14;
	/**
	 * Lazily created shared instance returned by getInstance(). All static helpers in this class
	 * open databases through it.
	 */
	private static DatabaseHelper databaseHelper = null;
	/**
	 * Paging cursor for message type "0". getMessage(type, page) only returns rows whose date
	 * string sorts strictly below it. The start value sorts above any stored date that begins with
	 * a digit lower than '9', so the first page starts at the newest row.
	 */
	private String page_all_id = "9999-99-99";
	/**
	 * Paging cursor for message type "1" (messages filtered by the user's city). It follows the
	 * same rules as page_all_id.
	 */
	private String page_city_id = "9999-99-99";
	/**
	 * Paging cursor for message type "2" (messages filtered by the user's custId). It follows the
	 * same rules as page_all_id.
	 */
	private String page_user_id = "9999-99-99";

	/**
	 * Row limit appended to each page query in getMessage(type, page). Each call returns at most
	 * this many messages.
	 */
	private int pageSize = 10;

	/**
	 * Only getInstance() and the public constructors reach this one. It forwards everything to
	 * SQLiteOpenHelper, which opens or creates the named file and calls onCreate or onUpgrade as
	 * needed.
	 */
	private DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	/**
	 * Builds a helper with the default cursor factory and a version chosen by the caller.
	 */
	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Builds a helper for any database name at the class's own VERSION.
	 */
	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	/**
	 * Lazily builds the shared helper over the app context and the configured database name. Later
	 * calls return the same object, so every static method below works on one database file.
	 */
	public static DatabaseHelper getInstance() {
		if (null == databaseHelper)
			databaseHelper = new DatabaseHelper(App.getContext(),
					SystemConfig.SQLITE_BATABASE_NAME, null, VERSION);
		return databaseHelper;
	}

	/**
	 * Runs only when the database file is first created. It builds all six tables in one try
	 * block, so a failing statement stops the tables after it from being created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table feedback (_id integer primary key autoincrement, "
					+ "message char(200), phone char(20), date char(30),name char(20))");
			// Cursor readers below read stations columns by position: stationCode is 0, price is
			// 18, then isqrcode and poles. Reordering these columns would shift every getString
			// index in getStationsByCondition.
			db.execSQL("CREATE TABLE stations (stationCode TEXT primary key, "
					+ "cityCode TEXT,"
					+ "stationName TEXT,"
					+ "totalACs TEXT,"
					+ "totalDCs TEXT,"
					+ "freeACs TEXT,"
					+ "freeDCs TEXT,"
					+ "longitude TEXT,"
					+ "latitude TEXT,"
					+ "address TEXT,"
					+ "contact TEXT,"
					+ "phoneNumber TEXT," + "reservable TEXT,"
					+ "openStatus TEXT," + "openingHours TEXT,"
					+ "support TEXT," + "totalbmw TEXT," + "company TEXT,"
					+ "price TEXT," + "isqrcode TEXT," + "poles TEXT" + ");");

			// Column order (_id, createby, createname, stationname, stationcode, commentdate,
			// commentscore, commentcontent, phone) matches indices 0 to 8 read in queryComment and
			// queryStationComments.
			db.execSQL("CREATE TABLE comment (_id integer primary key autoincrement, createby text,createname text,stationname text,stationcode text,commentdate text,commentscore text,commentcontent text,phone text);");

			// _id is column 0 and username to lat are 1 to 9; queryAllUser reads those positions.
			// islogin is never written or read by this class.
			db.execSQL("CREATE TABLE user("
					+ "_id integer primary key autoincrement," + "username TEXT, "
					+ "mobilephone TEXT, " + "realname TEXT, "
					+ "cards TEXT," + "imgurl TEXT," + "idcard TEXT,"
					+ "mail TEXT," + "lon TEXT," + "lat TEXT,"
					+ "islogin INTEGER);");
			// Holds search history. searchtype separates kinds of history, and lat and lng stay
			// null when saved through the two-argument saveSearchRecord.
			db.execSQL("create table search_record"
					+ "(_id integer primary key autoincrement,"
					+ "searchtype text," + "record text, " + "lat text, "
					+ "lng text);");
			// Message columns run _id 0, msgId 1, custId 2, title 3, content 4, date 5, city 6,
			// type 7, status 8. Every message reader indexes the cursor with these positions.
			db.execSQL("create table message"
					+ "(_id integer primary key autoincrement, "
					+ "msgId text, " + "custId text, " + "title text, "
					+ "content text, " + "date text, " + "city text, "
					+ "type text, " + "status int);");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores both version numbers and always drops and recreates message and search_record, so
	 * their rows are lost on any upgrade. The stations, user, comment and feedback tables keep
	 * their schema and data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("drop table if exists message");
		db.execSQL("create table message"
				+ "(_id integer primary key autoincrement, "
				+ "msgId text, " + "custId text, " + "title text, "
				+ "content text, " + "date text, " + "city text, "
				+ "type text, " + "status int);");
		db.execSQL("drop table if exists search_record");
		db.execSQL("create table search_record"
				+ "(_id integer primary key autoincrement," + "searchtype text,"
				+ "record text, " + "lat text, " + "lng text);");
	}

	/**
	 * Stores an incoming push NotificationMessage as an unread row. The date, city and type
	 * columns come from its JSON extras; custId comes from the current user when one is present.
	 */
	public static void saveMessage(NotificationMessage msg) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("msgId", msg.msgId);
		// With no current user, custId is left unset and stays null. Such rows never match the
		// custId filter used for type "2" queries.
		if (App.getContext().getUser_2() != null)
			contentValues.put("custId", App.getContext().getUser_2().custId);
		contentValues.put("title", msg.notificationTitle);
		contentValues.put("content", msg.notificationContent);
		try {
			// If extras are null or not valid JSON, date, city and type stay null. Those rows then
			// match getSystemMessage ("city is null") and none of the type-filtered queries.
			// Missing keys in valid JSON are stored as empty strings instead.
			if (msg.notificationExtras != null) {
				JSONObject jsonObject = new JSONObject(msg.notificationExtras);
				contentValues.put("date", jsonObject.optString("date", ""));
				contentValues.put("city", jsonObject.optString("cityName", ""));
				contentValues.put("type", jsonObject.optString("type", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// New messages start as 1. The status updates below set 0, and the count methods treat 1
		// as unread.
		contentValues.put("status", 1);

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();

			// insert returns the new row id, or -1 on failure. That value is added to indexCount.
			indexCount += db.insert("message", null, contentValues);
		} catch (Exception e) {
			Log.i("DatabaseHelper", e.getMessage());
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * Marks every row with this msgId as read by setting status to 0. getMessage(msgId) calls it
	 * after loading a message.
	 */
	public static void updataMessageStatus(String msgId) {
		ContentValues values = new ContentValues();
		values.put("status", 0);
		DatabaseHelper.getInstance().getWritableDatabase()
				.update("message", values, "msgId = ?", new String[] { msgId });
	}

	/**
	 * Marks every message of one type as read in a single update, for example all type "1" rows
	 * regardless of city.
	 */
	public static void updataTypeMessageStatus(String type) {
		ContentValues values = new ContentValues();
		values.put("status", 0);
		DatabaseHelper.getInstance()
				.getWritableDatabase()
				.update("message", values, "type = ?",
						new String[] { type });
	}

	/**
	 * Running sum of the row ids returned by saveMessage's inserts. Nothing else in this class
	 * reads it.
	 */
	static long indexCount;

	/**
	 * Returns the number of unread messages of one type, or 0 when there are none or the query
	 * fails.
	 */
	public int getMessageNoRead(String type) {
		int num = 0;
		String select = null;
		String[] args = null;
		// Type "0" counts all messages of that type, "1" those whose city contains the user's
		// cityName, and "2" those whose custId equals the user's custId. Types "1" and "2" need a
		// current user from getUser_2().
		switch (type) {
		case "0":
			// Grouping by status and keeping only the status = 1 group yields one row holding the
			// unread count. When nothing is unread no row comes back, and num stays 0.
			select = "select count(*) as num from message where type = '"
					+ type + "' group by status having status = 1";
			break;
		case "1":
			select = "select count(*) as num from message where type = '"
					+ type + "' and city like ? group by status having status = 1";
			args = new String[] { "%" + App.getContext().getUser_2().cityName + "%" };
			break;
		case "2":
			select = "select count(*) as num from message where type = '"
					+ type + "' and custId = ? group by status having status = 1";
			args = new String[] { String.valueOf(App.getContext().getUser_2().custId) };
			break;

		// Other type values build no query, so no count is produced for them.
		default:
			break;
		}
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.rawQuery(select, args);
			// Only the first row's count is read; the HAVING clause leaves at most one row.
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return num;
	}

	public void deleteMessage(String msgId){
		DatabaseHelper.getInstance().getReadableDatabase()
				.delete("message", "msgId = ?", new String[] { msgId });
	}

	/**
	 * Loads one message by msgId. When several rows share the id, each row overwrites messageBean,
	 * so the last row is returned. Reaching the end of the cursor also marks all of them read, so
	 * opening a message clears its unread state.
	 */
	public MessageBean getMessage(String msgId) {
		String select = "select * from message where msgId = ?";
		MessageBean messageBean = null;
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.rawQuery(select, new String[] { msgId });
			if (cursor != null && cursor.moveToFirst()) {
				while (true) {
					messageBean = new MessageBean();
					messageBean._id = cursor.getInt(0);
					messageBean.msgId = cursor.getString(1);
					messageBean.custId = cursor.getString(2);
					messageBean.title = cursor.getString(3);
					messageBean.content = cursor.getString(4);
					messageBean.time = cursor.getString(5);
					messageBean.city = cursor.getString(6);
					messageBean.type = cursor.getString(7);
					messageBean.status = cursor.getInt(8);
					
					// The read flag is written only after at least one row was found. For an
					// unknown msgId the method returns null and changes nothing.
					if (!cursor.moveToNext()) {
						updataMessageStatus(msgId);
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return messageBean;
	}
	
	/**
	 * Returns the next page of up to pageSize messages of one type, newest first by date. Page 0
	 * resets that type's cursor to its start value. Each later call continues from the last date
	 * the previous call returned, so pages must be requested in order on the same instance.
	 */
	public ArrayList<MessageBean> getMessage(String type, int page) {
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		// Only the cursor for the requested type is reset, so the three message lists page
		// independently.
		if (page == 0)
			setpage(type, "9999-99-99");

		String select = null;
		String[] args = null;
		switch (type) {
		case "0":
			// The type is placed in the SQL text, but only the literals "0", "1" and "2" reach
			// here because of the switch. User-derived values go through bound arguments.
			select = "select * from message where type = '" + type
					+ "' and date < ? order by date desc limit " + pageSize;
			args = new String[] { page_all_id };
			break;
		case "1":
			select = "select * from message where type = '" + type
					+ "' and city like ? and date < ? order by date desc limit " + pageSize;
			args = new String[] { "%" + App.getContext().getUser_2().cityName + "%", page_city_id };
			break;
		case "2":
			select = "select * from message where type = '" + type
					+ "' and custId = ? and date < ? order by date desc limit " + pageSize;
			args = new String[] { String.valueOf(App.getContext().getUser_2().custId), page_user_id };
			break;
		}

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			// The date comparison is on text. Because of the strict "<", each page starts below
			// the previous page's last date. Example: if a page ends at date string D, the next
			// call returns up to 10 rows with date < D.
			Cursor cursor = db.rawQuery(select, args);
			if (cursor != null && cursor.moveToFirst()) {
				int num = 0;
				while (true) {
					MessageBean messageBean = new MessageBean();
					messageBean._id = cursor.getInt(0);
					messageBean.msgId = cursor.getString(1);
					messageBean.custId = cursor.getString(2);
					messageBean.title = cursor.getString(3);
					messageBean.content = cursor.getString(4);
					messageBean.time = cursor.getString(5);
					messageBean.city = cursor.getString(6);
					messageBean.type = cursor.getString(7);
					messageBean.status = cursor.getInt(8);
					messageBean.messageContent = messageBean.content;
					// releaseTime is derived by parsing the stored date text with this pattern, so
					// dates saved in another format depend on how DateTimeUtil.getTime handles
					// them.
					messageBean.releaseTime = DateTimeUtil.getTime(messageBean.time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
					list.add(messageBean);
					if (messageBean.status == 1)
						num++;

					if (!cursor.moveToNext()) {
						break;
					}
				}
				// The unread count of this page alone is stored on the first bean, not on every
				// bean. For example, a page of 10 with 3 status-1 rows sets list.get(0).count to
				// 3.
				list.get(0).count = num;
				// Rows are sorted by date descending, so the last bean has the oldest date.
				// Storing it moves this type's cursor forward for the next call. An empty result
				// leaves the cursor unchanged.
				setpage(type, list.get(list.size() - 1).time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return list;
	}

	/**
	 * Stores a date string into the paging cursor for one message type; other type values are
	 * ignored.
	 */
	private void setpage(String type, String time) {
		switch (type) {
		case "0":
			page_all_id = time;
			break;
		case "1":
			page_city_id = time;
			break;
		case "2":
			page_user_id = time;
			break;
		}
	}

	/**
	 * Counts unread (status 1) messages of a type with the same filters as getMessageNoRead, using
	 * a plain WHERE clause instead of GROUP BY.
	 */
	public int getMessageStatus(String type) {
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		String select = null;
		String[] args = null;
		switch (type) {
		case "0":
			select = "select count(*) from message where type = '" + type
					+ "' and status = 1";
			break;
		case "1":
			select = "select count(*) from message where type = '" + type
					+ "' and city like ? and status = 1";
			args = new String[] { "%" + App.getContext().getUser_2().cityName + "%" };
			break;
		case "2":
			select = "select count(*) from message where type = '" + type
					+ "' and custId = ? and status = 1";
			args = new String[] { String.valueOf(App.getContext().getUser_2().custId) };
			break;
		}

		int rows = 0;
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.rawQuery(select, args);
			if (cursor != null && cursor.moveToFirst()) {
				// count(*) returns exactly one row, so the loop runs once and rows holds the
				// count. It is 0 if the query fails.
				while (true) {
					rows = cursor.getInt(0);
					if (!cursor.moveToNext()) {
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return rows;
	}

	/**
	 * Returns every message whose city equals the argument exactly, unlike the LIKE match the type
	 * "1" queries use. _id is not copied onto the beans.
	 */
	public static ArrayList<MessageBean> getCityMessage(String city) {
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		String select = "select * from message where city = ?";
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.rawQuery(select, new String[] { city });
			if (cursor != null && cursor.moveToFirst()) {
				while (true) {
					MessageBean messageBean = new MessageBean();
					messageBean.msgId = cursor.getString(1);
					messageBean.custId = cursor.getString(2);
					messageBean.title = cursor.getString(3);
					messageBean.content = cursor.getString(4);
					messageBean.time = cursor.getString(5);
					messageBean.city = cursor.getString(6);
					messageBean.type = cursor.getString(7);
					messageBean.status = cursor.getInt(8);
					list.add(messageBean);
					if (!cursor.moveToNext()) {
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return list;
	}

	/**
	 * Returns all messages saved with the given custId, in table order, with _id and type left
	 * unset on each bean.
	 */
	public static ArrayList<MessageBean> getUserMessage(String custId) {
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		String select = "select * from message where custId = ?";

		// The query runs here and again inside the try. Only the database from the second call is
		// closed in finally.
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(select, new String[] { custId });
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db.rawQuery(select, new String[] { custId });
			if (cursor != null && cursor.moveToFirst()) {
				while (true) {
					MessageBean messageBean = new MessageBean();
					messageBean.msgId = cursor.getString(1);
					messageBean.custId = cursor.getString(2);
					messageBean.title = cursor.getString(3);
					messageBean.content = cursor.getString(4);
					messageBean.time = cursor.getString(5);
					messageBean.city = cursor.getString(6);
					messageBean.status = cursor.getInt(8);
					list.add(messageBean);
					if (!cursor.moveToNext()) {
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return list;
	}

	/**
	 * Returns messages with a null city. Per saveMessage, those are rows whose notification had no
	 * extras or extras that were not valid JSON.
	 */
	public static ArrayList<MessageBean> getSystemMessage() {
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		String select = "select * from message where city is null";

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.rawQuery(select, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (true) {
					MessageBean messageBean = new MessageBean();
					messageBean.msgId = cursor.getString(1);
					messageBean.custId = cursor.getString(2);
					messageBean.title = cursor.getString(3);
					messageBean.content = cursor.getString(4);
					messageBean.time = cursor.getString(5);
					messageBean.city = cursor.getString(6);
					messageBean.status = cursor.getInt(8);
					list.add(messageBean);
					if (!cursor.moveToNext()) {
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return list;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 *            用户对象
	 */
	public static void saveUser(User user) {
		// A null user still inserts a row, with every column null. Any insert failure is swallowed
		// without logging.
		if (user == null)
			user = new User();

		ContentValues contentValues = new ContentValues();
		contentValues.put("username", user.username);
		contentValues.put("mobilephone", user.mobilephone);
		contentValues.put("realname", user.realname);
		contentValues.put("cards", user.cards);
		contentValues.put("imgurl", user.imgUrl);
		contentValues.put("idcard", user.idCard);
		contentValues.put("mail", user.mail);
		contentValues.put("lon", user.lon);
		contentValues.put("lat", user.lat);

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			db.insert("user", null, contentValues);
		} catch (Exception e) {
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * 清空数据库user表
	 */
	public static void clearUser() {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			// Removes every user row, leaving the table and its autoincrement counter in place.
			db.execSQL("delete from user");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * 查询所有用户
	 * 
	 * @return 用户列表
	 */
	public static List<User> queryAllUser() {
		// Returns every stored user in insertion order, with fields copied from columns 1 to 9 of
		// the user table.
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.rawQuery("select *from user", null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					User user = new User();
					user.username = cursor.getString(1);
					user.mobilephone = cursor.getString(2);
					user.realname = cursor.getString(3);
					user.cards = cursor.getString(4);
					user.imgUrl = cursor.getString(5);
					user.idCard = cursor.getString(6);
					user.mail = cursor.getString(7);
					user.lon = cursor.getString(8);
					user.lat = cursor.getString(9);

					list.add(user);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return list;
	}

	/**
	 * Returns just the mobilephone column of each user row, including nulls, in table order.
	 */
	public static List<String> queryAllUserPhone() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			Cursor cursor = db.rawQuery("select mobilephone from user", null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					String user = cursor.getString(0);
					list.add(user);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return list;
	}

	/**
	 * 查询当前用户信息
	 * 
	 * @param mobilephone
	 *            用户编号，即mobilephone字段的值
	 * @return 用户对象
	 */
	public static User queryCurrentUser(String mobilephone) {
		// Looks up the user row matching a mobile phone number. Returns null when none exists or
		// the query fails; with duplicates only the first row is used.
		User user = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db
					.rawQuery(
							"select username, mobilephone,realname,cards,imgurl,idcard,mail,lon,lat from user where mobilephone=?",
							new String[] { mobilephone });

			if (cursor.moveToNext()) {
				user = new User();
				user.username = cursor.getString(0);
				user.mobilephone = cursor.getString(1);
				user.realname = cursor.getString(2);
				user.cards = cursor.getString(3);
				user.imgUrl = cursor.getString(4);
				user.idCard = cursor.getString(5);
				user.mail = cursor.getString(6);
				user.lon = cursor.getString(7);
				user.lat = cursor.getString(8);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return user;
	}

	/**
	 * 更新用户手机号
	 */
	public static void updateUser(User user) {
		// Renames the stored user's phone number. The row is located by the previous number kept
		// under "mobilephone" in the "E_CHARGER" preferences, so this must run before that
		// preference is overwritten with the new number.
		SharedPreferences sharedPreferences = App.getContext()
				.getApplicationContext()
				.getSharedPreferences("E_CHARGER", Context.MODE_APPEND);
		// If the preference is missing, the old number is "", and only rows with an empty
		// mobilephone would be updated.
		String oldMobilephone = sharedPreferences.getString("mobilephone", "");
		if (user == null)
			return;
		ContentValues values = new ContentValues();
		values.put("mobilephone", user.mobilephone);

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			db.update("user", values, "mobilephone=?",
					new String[] { oldMobilephone });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * 更新用户基本信息
	 */
	public static void updateUserInfo(User user) {
		// Updates name, real name, ID card and mail on the row whose mobilephone equals the number
		// stored in preferences. Null fields in user overwrite the stored values with NULL.
		SharedPreferences sharedPreferences = App.getContext()
				.getApplicationContext()
				.getSharedPreferences("E_CHARGER", Context.MODE_APPEND);
		String oldMobilephone = sharedPreferences.getString("mobilephone", "");
		if (user == null)
			return;
		ContentValues values = new ContentValues();
		values.put("username", user.username);
		values.put("realname", user.realname);
		values.put("idcard", user.idCard);
		values.put("mail", user.mail);

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			db.update("user", values, "mobilephone=?",
					new String[] { oldMobilephone });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * 更改用户头像
	 */
	public static void updateUserImg(String imgUrl) {
		// Sets the avatar URL on the row whose phone equals the stored preference number. A null
		// or empty URL returns before any database access.
		SharedPreferences sharedPreferences = App.getContext()
				.getApplicationContext()
				.getSharedPreferences("E_CHARGER", Context.MODE_APPEND);
		String oldMobilephone = sharedPreferences.getString("mobilephone", "");
		if (imgUrl == null || imgUrl.equals(""))
			return;
		ContentValues values = new ContentValues();
		values.put("imgurl", imgUrl);

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			db.update("user", values, "mobilephone=?",
					new String[] { oldMobilephone });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * 根据站点编号查询站点信息
	 * 
	 * @param stationCode
	 *            站点编号
	 */
	public static StationInfo queryStationInfoByCode(String stationCode) {
		// Reads only the first 13 station columns, so openStatus through price stay unset on the
		// returned object.
		String selectSql = "select stationCode,cityCode,stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable from stations where stationCode=?";
		StationInfo station = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db.rawQuery(selectSql, new String[] { stationCode });

			// The break stops after one row, so only the first matching station is returned. It
			// stays null if the code is not found or the query fails.
			while (cursor.moveToNext()) {
				station = new StationInfo();

				station.stationCode = cursor.getString(0);
				station.cityCode = cursor.getString(1);
				station.stationName = cursor.getString(2);
				station.totalACs = cursor.getString(3);
				station.totalDCs = cursor.getString(4);
				station.freeACs = cursor.getString(5);
				station.freeDCs = cursor.getString(6);
				station.longitude = cursor.getString(7);
				station.latitude = cursor.getString(8);
				station.address = cursor.getString(9);
				station.contact = cursor.getString(10);
				station.phoneNumber = cursor.getString(11);
				station.reservable = cursor.getString(12);

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return station;
	}

	/**
	 * 查询站点列表，根据站点地址查询站点
	 * 
	 * @param address
	 *            站点地址
	 */
	public static List<StationInfo> queryStationInfoByAddress(String address) {
		// A null address returns null rather than an empty list. Callers must handle both results.
		List<StationInfo> lists = new ArrayList<StationInfo>();
		if (address == null)
			return null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db
					.rawQuery(
							"select stationCode,cityCode, stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable from stations where address=?",
							new String[] { address });

			if (cursor != null && cursor.moveToFirst()) {
				do {
					StationInfo station = new StationInfo();
					station.stationCode = cursor.getString(0);
					station.cityCode = cursor.getString(1);
					station.stationName = cursor.getString(2);
					station.totalACs = cursor.getString(3);
					station.totalDCs = cursor.getString(4);
					station.freeACs = cursor.getString(5);
					station.freeDCs = cursor.getString(6);
					station.longitude = cursor.getString(7);
					station.latitude = cursor.getString(8);
					station.address = cursor.getString(9);
					station.contact = cursor.getString(10);
					station.phoneNumber = cursor.getString(11);
					station.reservable = cursor.getString(12);
					lists.add(station);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return lists;
	}

	/**
	 * 查询站点列表，根据站点名称查询站点
	 * 
	 * @param stationname
	 *            站点名称
	 */
	public static List<StationInfo> queryStationInfoByName(String stationname) {

		// Returns every station whose stationName equals the argument exactly, with the same 13
		// fields as the address lookup.
		List<StationInfo> lists = new ArrayList<StationInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db
					.rawQuery(
							"select stationCode,cityCode, stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable from stations where stationName=?",
							new String[] { stationname });

			if (cursor != null && cursor.moveToFirst()) {
				do {
					StationInfo station = new StationInfo();
					station.stationCode = cursor.getString(0);
					station.cityCode = cursor.getString(1);
					station.stationName = cursor.getString(2);
					station.totalACs = cursor.getString(3);
					station.totalDCs = cursor.getString(4);
					station.freeACs = cursor.getString(5);
					station.freeDCs = cursor.getString(6);
					station.longitude = cursor.getString(7);
					station.latitude = cursor.getString(8);
					station.address = cursor.getString(9);
					station.contact = cursor.getString(10);
					station.phoneNumber = cursor.getString(11);
					station.reservable = cursor.getString(12);
					lists.add(station);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return lists;
	}

	/**
	 * 查询所有站点，出错时将isLocked置为true
	 */
	public static List<StationInfo> queryAllStation() {
		// Loads all stations with the first 13 columns plus company.
		List<StationInfo> lists = new ArrayList<StationInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db
					.rawQuery(
							"select stationCode,cityCode,stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable,company from stations ",
							null);

			while (cursor.moveToNext()) {
				StationInfo station = new StationInfo();
				station.stationCode = cursor.getString(0);
				station.cityCode = cursor.getString(1);
				station.stationName = cursor.getString(2);
				station.totalACs = cursor.getString(3);
				station.totalDCs = cursor.getString(4);
				station.freeACs = cursor.getString(5);
				station.freeDCs = cursor.getString(6);
				station.longitude = cursor.getString(7);
				station.latitude = cursor.getString(8);
				station.address = cursor.getString(9);
				station.contact = cursor.getString(10);
				station.phoneNumber = cursor.getString(11);
				station.reservable = cursor.getString(12);
				station.company = cursor.getString(13);
				lists.add(station);
			}
		} catch (Exception e) {
			// A failed query sets the shared SystemConfig.isLocked flag. Stations read before the
			// failure are still returned.
			SystemConfig.isLocked = true;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return lists;
	}

	/**
	 * Returns just the stationCode of every station, in table order; an empty table gives an empty
	 * list.
	 */
	public static List<String> queryAllStationCode() {
		List<String> lists = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db.rawQuery("select stationCode from stations ", null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					lists.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return lists;
	}

	/**
	 * 存放一个站点信息
	 * 
	 * @param station
	 *            站点对象
	 */
	public static void saveStationInfo(StationInfo station) {
		// Inserts one station through a compiled statement inside a transaction. Only the 13 basic
		// columns are written, so the other columns start as NULL.
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			SQLiteStatement statement = db
					.compileStatement("insert into stations(stationCode,cityCode,stationName,totalACs,totalDCs,freeACs,freeDCs,longitude,latitude,address,contact,phoneNumber,reservable) values (?,?,?,?,?,?,?,?,?,?,?,?,?)");

			// bindString rejects null. stationCode, cityCode, stationName, freeACs, longitude,
			// latitude and address have no fallback, so a null in any of them throws, the catch
			// logs it, and nothing is committed.
			statement.bindString(1, station.stationCode);
			statement.bindString(2, station.cityCode);
			statement.bindString(3, station.stationName);
			// A null total is stored as "0". The same rule applies to totalDCs and freeDCs, but
			// not to freeACs.
			statement.bindString(4, station.totalACs == null ? "0"
					: station.totalACs);
			statement.bindString(5, station.totalDCs == null ? "0"
					: station.totalDCs);
			statement.bindString(6, station.freeACs);
			statement.bindString(7, station.freeDCs == null ? "0"
					: station.freeDCs);
			statement.bindString(8, station.longitude);
			statement.bindString(9, station.latitude);
			statement.bindString(10, station.address);
			statement.bindString(11,
					station.contact == null ? "" : station.contact);
			statement.bindString(12, station.phoneNumber == null ? ""
					: station.phoneNumber);
			statement.bindString(13, station.reservable == null ? ""
					: station.reservable);
			// stationCode is the primary key, so inserting a code that already exists throws a
			// constraint error. setTransactionSuccessful is then skipped and nothing is saved.
			statement.execute();
			statement.clearBindings();

			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * 更新一个站点信息
	 * 
	 * @param station
	 *            站点对象
	 */
	public static void updateStationInfo(StationInfo station) {
		// Overwrites the 13 basic columns of the row with the same stationCode. Unlike
		// saveStationInfo, nulls are written as NULL, and an unknown code updates no row and
		// reports nothing.
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("cityCode", station.cityCode);
			values.put("stationCode", station.stationCode);
			values.put("stationName", station.stationName);
			values.put("totalACs", station.totalACs);
			values.put("totalDCs", station.totalDCs);
			values.put("freeACs", station.freeACs);
			values.put("freeDCs", station.freeDCs);
			values.put("longitude", station.longitude);
			values.put("latitude", station.latitude);
			values.put("address", station.address);
			values.put("contact", station.contact);
			values.put("phoneNumber", station.phoneNumber);
			values.put("reservable", station.reservable);

			db.update("stations", values, "stationCode=?",
					new String[] { station.stationCode });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * 存放用户反馈意见
	 * 
	 * @return 是否存放成功；true表示存放成功，false表示存放失败；
	 */
	public static boolean saveFeedBack(Map<String, String> map) {
		// Inserts one feedback row from the map's message, phone, date and name entries; absent
		// keys become NULL.
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("message", map.get("message"));
			values.put("phone", map.get("phone"));
			values.put("date", map.get("date"));
			values.put("name", map.get("name"));
			long id = db.insert("feedback", null, values);
			// insert returns -1 on failure, so only a real row id counts as success. The finally
			// block still closes the database after this return.
			if (id > 0) {
				return true;
			}
		} catch (Exception e) {
		} finally {
			if (null != db)
				db.close();
		}
		return false;
	}

	/**
	 * 获取用户反馈意见
	 */
	public static List<FeedBack> getFeedBacks() {
		// Returns all feedback rows in table order, or null if the query throws.
		List<FeedBack> list = new ArrayList<FeedBack>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			cursor = db.query("feedback", new String[] { "message", "phone",
					"date", "name" }, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				FeedBack feedBack = new FeedBack();
				feedBack.message = cursor.getString(0);
				feedBack.phone = cursor.getString(1);
				feedBack.date = cursor.getString(2);
				feedBack.name = cursor.getString(3);
				list.add(feedBack);
			}

		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 保存评价信息
	 * 
	 * @param evaluation
	 *            评价对象
	 * @return 是否保存成功;true代表保存成功，false代表保存失败
	 */
	public static boolean saveComment(StationEvaluation evaluation) {
		// Saves one comment row and returns true only when a row id above 0 comes back. Only
		// SQLException is caught, so other exceptions reach the caller after the database is
		// closed.
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("createby", evaluation.createby);
			values.put("createname", evaluation.createName);
			values.put("stationname", evaluation.stationName);
			values.put("stationcode", evaluation.stationCode);
			values.put("commentdate", evaluation.evaluationTime);
			values.put("commentscore", evaluation.evaluationGrade);
			values.put("commentcontent", evaluation.evaluationText);
			values.put("phone", evaluation.phone);
			long id = db.insert("comment", null, values);
			if (id > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return false;
	}

	/**
	 * 查询评价信息
	 * 
	 * @return 已评价的列表
	 */
	public static List<StationEvaluation> queryComment(String createby) {
		// Returns all comments whose createby equals the argument, mapping columns 0 to 8 onto the
		// evaluation fields; evaluationID holds the _id as text.
		List<StationEvaluation> list = new ArrayList<StationEvaluation>();

		String sql = "select * from comment where createby=?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { createby });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					StationEvaluation obj = new StationEvaluation();
					obj.evaluationID = cursor.getString(0);
					obj.createby = cursor.getString(1);
					obj.createName = cursor.getString(2);
					obj.stationName = cursor.getString(3);
					obj.stationCode = cursor.getString(4);
					obj.evaluationTime = cursor.getString(5);
					obj.evaluationGrade = cursor.getString(6);
					obj.evaluationText = cursor.getString(7);
					obj.phone = cursor.getString(8);
					list.add(obj);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (null != db)
				db.close();
		}
		return list;
	}

	/**
	 * 删除评论
	 * 
	 * @param id
	 *            评论ID
	 * @return 是否删除成功；true代表删除成功；false代表删除失败；
	 */
	public static boolean deleteComment(String id) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			// Deletes by autoincrement _id, so the argument must be an evaluationID as read by
			// queryComment or queryStationComments. Returns true only when a row was removed.
			int result = db.delete("comment", "_id=?", new String[] { id });
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return false;
	}

	/**
	 * 充电站同步信息
	 * 
	 * @param needSave
	 *            需插入的站点
	 * @param needUpdate
	 *            需更新的站点
	 */
	public static void checkStationToDB(List<StationInfo> needSave,
			List<StationInfo> needUpdate) {

		// Writes a batch of new and changed stations. Both lists are first turned into
		// ContentValues with blank counts set to "0" and a blank company replaced by a fixed
		// default, then inserted or updated in one pass.
		List<ContentValues> insertValues = new ArrayList<ContentValues>();
		List<ContentValues> updateValues = new ArrayList<ContentValues>();

		if (needSave == null)
			needSave = new ArrayList<StationInfo>();
		// The blank fixes are written back onto the caller's StationInfo objects, so the caller's
		// lists change too.
		for (int i = 0; i < needSave.size(); i++) {
			StationInfo station = needSave.get(i);
			if (station.freeACs == null || station.freeACs.trim().equals("")) {
				station.freeACs = "0";
			}
			if (station.freeDCs == null || station.freeDCs.trim().equals("")) {
				station.freeDCs = "0";
			}
			if (station.totalACs == null || station.totalACs.trim().equals("")) {
				station.totalACs = "0";
			}
			if (station.totalDCs == null || station.totalDCs.trim().equals("")) {
				station.totalDCs = "0";
			}
			if (station.company == null || station.company.trim().equals("")) {
				station.company = "sysavio";
			}
			// isqrcode and poles are not included, so inserted rows leave them NULL and updates
			// leave them unchanged.
			ContentValues values = new ContentValues();
			values.put("cityCode", station.cityCode);
			values.put("stationCode", station.stationCode);
			values.put("stationName", station.stationName);
			values.put("totalACs", station.totalACs);
			values.put("totalDCs", station.totalDCs);
			values.put("freeACs", station.freeACs);
			values.put("freeDCs", station.freeDCs);
			values.put("longitude", station.longitude);
			values.put("latitude", station.latitude);
			values.put("address", station.address);
			values.put("contact", station.contact);
			values.put("phoneNumber", station.phoneNumber);
			values.put("reservable", station.reservable);
			values.put("openStatus", station.openStatus);
			values.put("openingHours", station.openingHours);
			values.put("support", station.support);
			values.put("totalbmw", station.totalbmw);
			values.put("company", station.company);
			values.put("price", station.price);
			insertValues.add(values);
		}

		if (needUpdate == null)
			needUpdate = new ArrayList<StationInfo>();
		// Each station adds exactly one entry to updateValues, in list order, so index i in
		// updateValues still lines up with needUpdate.get(i) in the update loop.
		for (int i = 0; i < needUpdate.size(); i++) {
			StationInfo station = needUpdate.get(i);
			if (station.freeACs == null || station.freeACs.trim().equals("")) {
				station.freeACs = "0";
			}
			if (station.freeDCs == null || station.freeDCs.trim().equals("")) {
				station.freeDCs = "0";
			}
			if (station.totalACs == null || station.totalACs.trim().equals("")) {
				station.totalACs = "0";
			}
			if (station.totalDCs == null || station.totalDCs.trim().equals("")) {
				station.totalDCs = "0";
			}
			if (station.company == null || station.company.trim().equals("")) {
				station.company = "sysavio";
			}
			ContentValues values = new ContentValues();
			values.put("cityCode", station.cityCode);
			values.put("stationCode", station.stationCode);
			values.put("stationName", station.stationName);
			values.put("totalACs", station.totalACs);
			values.put("totalDCs", station.totalDCs);
			values.put("freeACs", station.freeACs);
			values.put("freeDCs", station.freeDCs);
			values.put("longitude", station.longitude);
			values.put("latitude", station.latitude);
			values.put("address", station.address);
			values.put("contact", station.contact);
			values.put("phoneNumber", station.phoneNumber);
			values.put("reservable", station.reservable);
			values.put("openStatus", station.openStatus);
			values.put("openingHours", station.openingHours);
			values.put("support", station.support);
			values.put("totalbmw", station.totalbmw);
			values.put("company", station.company);
			values.put("price", station.price);
			updateValues.add(values);
		}

		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();

			// Insert failures such as duplicate stationCodes return -1 without throwing, so the
			// loop continues. There is no transaction: rows written before an exception stay
			// written.
			for (int i = 0; i < insertValues.size(); i++) {
				db.insert("stations", null, insertValues.get(i));
			}

			// Each update is matched by the stationCode of the same index in needUpdate. An
			// unknown code changes no row.
			for (int i = 0; i < updateValues.size(); i++) {
				db.update("stations", updateValues.get(i), "stationCode=?",
						new String[] { needUpdate.get(i).stationCode });
			}
		} catch (Exception e) {
			// Marks the shared SystemConfig.isLocked flag so other code can see the batch write
			// failed.
			SystemConfig.isLocked = true;
			e.printStackTrace();
			Log.e("SQLite\ufffd\ufffd\ufffd\u077f\ufffd\ufffd\ucce3:", e.getMessage());
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * 根据一定的条件来获取站点数据，出错时返回null
	 * @param condition 附加在 where 1=1 之后的查询条件
	 */
	public static List<StationInfo> getStationsByCondition(String condition) {
		// The condition is appended as raw SQL after "where 1=1", so it must begin with a
		// connector. Example: " and cityCode='x'" gives "select * from stations  where 1=1  and
		// cityCode='x'". A null condition selects every station.
		String sql = "select * from stations "
				+ (condition == null ? "" : " where 1=1 " + condition);
		List<StationInfo> stationInfos = new ArrayList<StationInfo>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			// select * returns columns in table order, so indices 0 to 18 map stationCode through
			// price. isqrcode and poles at 19 and 20 are not read.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					StationInfo station = new StationInfo();
					station.stationCode = cursor.getString(0);
					station.cityCode = cursor.getString(1);
					station.stationName = cursor.getString(2);
					station.totalACs = cursor.getString(3);
					station.totalDCs = cursor.getString(4);
					station.freeACs = cursor.getString(5);
					station.freeDCs = cursor.getString(6);
					station.longitude = cursor.getString(7);
					station.latitude = cursor.getString(8);
					station.address = cursor.getString(9);
					station.contact = cursor.getString(10);
					station.phoneNumber = cursor.getString(11);
					station.reservable = cursor.getString(12);
					station.openStatus = cursor.getString(13);
					station.openingHours = cursor.getString(14);
					station.support = cursor.getString(15);
					station.totalbmw = cursor.getString(16);
					station.company = cursor.getString(17);
					station.price = cursor.getString(18);
					stationInfos.add(station);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// On failure the method sets SystemConfig.isLocked and returns null rather than a
			// partial list. The finally block still closes the cursor and database.
			SystemConfig.isLocked = true;
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return stationInfos;
	}

	/**
	 * 根据站点编号查询当前站点评价
	 * 
	 * @param code
	 *            站点编号
	 * @return 当前站点评价列表
	 */
	public static List<StationEvaluation> queryStationComments(String code) {
		// Returns all comments for one station code, mapped the same way as queryComment.
		List<StationEvaluation> list = new ArrayList<StationEvaluation>();

		String sql = "select * from comment where stationcode=?";
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { code });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					StationEvaluation obj = new StationEvaluation();
					obj.evaluationID = cursor.getString(0);
					obj.createby = cursor.getString(1);
					obj.createName = cursor.getString(2);
					obj.stationName = cursor.getString(3);
					obj.stationCode = cursor.getString(4);
					obj.evaluationTime = cursor.getString(5);
					obj.evaluationGrade = cursor.getString(6);
					obj.evaluationText = cursor.getString(7);
					obj.phone = cursor.getString(8);
					list.add(obj);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (null != db)
				db.close();
		}

		return list;
	}

	/**
	 * 存放历史记录
	 */
	public static void saveSearchRecord(String type, String record) {
		// Saves a search keyword under a type unless that exact pair already exists. lat and lng
		// are left null.
		SQLiteDatabase db = null;
		try {
			// The duplicate check opens and closes the database on its own before this method
			// opens it for the insert.
			if (checkSearchRecord(type, record))
				return;
			db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("searchtype", type);
			values.put("record", record);
			long i = db.insert("search_record", null, values);
			Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "" + i);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
	}
	
	/**
	 * 存放历史记录
	 * @param record 关键字
	 */
	public static void saveSearchRecord(String type, String record, String lat, String lng) {
		// Same as the two-argument form but also stores coordinates. A repeated type and record
		// pair returns early and keeps the coordinates already stored.
		SQLiteDatabase db = null;
		try {
			if (checkSearchRecord(type, record))
				return;
			db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("searchtype", type);
			values.put("record", record);
			values.put("lat", lat);
			values.put("lng", lng);
			long i = db.insert("search_record", null, values);
			Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "" + i);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
	}

	/**
	 * Returns true when at least one row has this searchtype and record, and false when there is
	 * none or the query fails.
	 */
	public static boolean checkSearchRecord(String type, String record) {
		boolean isRecord = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			// The WHERE clause filters before the limit applies, so any matching row is found no
			// matter how old.
			cursor = db
					.rawQuery(
							"select record from search_record where searchtype=? and record=? order by _id desc limit 10",
							new String[] { type, record });
			if (cursor != null && cursor.moveToFirst()) {
				isRecord = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (null != db)
				db.close();
		}
		return isRecord;
	}

	/**
	 * 查询搜索记录后10条
	 */
	public static List<SearchModel> querySearchRecord(String searchtype) {
		// Returns the 10 most recently inserted records of one search type, newest first; ordering
		// by the autoincrement _id gives insertion order.
		List<SearchModel> list = new ArrayList<SearchModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = DatabaseHelper.getInstance().getReadableDatabase();
			cursor = db
					.rawQuery(
							"select record, lat, lng from search_record where searchtype=? order by _id desc limit 10",
							new String[] { searchtype });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					SearchModel model = new SearchModel();
					model.record = cursor.getString(0);
					model.lat = cursor.getString(1);
					model.lng = cursor.getString(2);
					list.add(model);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (null != db)
				db.close();
		}
		return list;
	}

	/**
	 * 清除搜索记录
	 */
	public static boolean cleanSearchRecord() {
		SQLiteDatabase db = null;

		try {
			db = DatabaseHelper.getInstance().getWritableDatabase();
			// A null where clause deletes every row of every search type.
			int result = db.delete("search_record", null, null);
			// Also returns false when the table was already empty, since 0 rows were deleted.
			if (result > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.close();
		}
		return false;
	}
	
}
