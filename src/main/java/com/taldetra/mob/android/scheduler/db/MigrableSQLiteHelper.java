/*
 * Manages one SQLite file whose location comes from the "storage.method" preference: "sdcard"
 * gives a fixed external path, anything else the app's internal database path. A schema version
 * kept in default preferences decides whether an opened database gets the notification table
 * created or an upgrade call. One shared read-write connection is handed out with a use count, so
 * each getWritableDb or getReadableDb call must be paired with closeDb. migrateStorage moves the
 * file between locations by copying it.
 */
package com.taldetra.mob.android.scheduler.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Utility class to help the use of notifications db. It controlls schema versions,
 * and takes care of proper closing on db resources;
 */
public class MigrableSQLiteHelper {

	/**
	 * Compared with "db.schema_version" in getDatabase and written there after creation or
	 * upgrade.
	 */
	private static final int SCHEMA_VERSION = 0;
	
	private static String getInternalDBName(Context context) {
		return context.getDatabasePath("sdk_migrable.db").getPath();		
	}

	private static String getSDCardDir(Context context) {
		return "/sdcard/data/"+context.getPackageName()+"/db/";
	}

	private static String getSDCardDBName(Context context) {
		return getSDCardDir(context) + "sdk_migrable.db";
	}

	private static String getDefaultDBName(Context context) {
		return getInternalDBName(context);
	}

	/**
	 * Copies from to to in 2048-byte chunks, then deletes the source; an existing target is
	 * deleted first, and if that fails an Exception is thrown before any copy.
	 */
	public static void migrateStorage(String to, String from) throws Exception {
		Log.w("taldetra-scheduler","Migrating database from '"+from+"' to '"+to+"'");
		File f = new File(from);
		File t = new File(to);
		boolean del = true;
		if (!t.exists()) {
			// Keeps the trailing slash so the parent directory of a new target can be created.
			int li = to.lastIndexOf("/");
			String dir = to.substring(0, li + 1);
			File dirF = new File(dir);
			if (!dirF.exists()) {
				dirF.mkdirs();
			}
		} else {
			del = t.delete();
		}
		if (del) {
			t.createNewFile();
			FileInputStream fis = new FileInputStream(f);
			FileOutputStream fos = new FileOutputStream(t);
			byte[] b = new byte[2048];
			int r;
			// read returns -1 at end of stream, which ends the loop.
			while ((r = fis.read(b)) > 0) {
				fos.write(b, 0, r);
			}
			fis.close();
			fos.flush();
			fos.close();
			f.delete();
		} else {
			throw new Exception("Impossible to clean existing database file on "+to);
		}
	}

	/**
	 * Acts only when no file exists at the resolved path: records the current schema version,
	 * creates the parent directory, creates the file with the notification table, logs any error
	 * and always closes the connection.
	 */
	public static synchronized void createFirstTime(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String dbName = getDbPath(context);
		if (!new File(dbName).exists()) {			
			SharedPreferences.Editor edit = prefs.edit();
			int version = SCHEMA_VERSION	;
			edit.putInt("db.schema_version",version);
			edit.commit();
			File dbF = new File(dbName);
			if (dbF.exists()) {
				dbF.delete();
			} else {			
				int li = dbName.lastIndexOf("/");
				// Parent directory without the trailing slash, unlike migrateStorage.
				String dir = dbName.substring(0, li);
				File dirF = new File(dir);
				if (!dirF.exists()) {
					dirF.mkdirs();
				}
			}
			SQLiteDatabase db = null;
			try {
				db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
				onCreateFirstTime(db);
			} catch (Exception e) {
				Log.e("taldetra-scheduler", "error creating db", e);
			} finally {
				if (db!= null) {
					db.close();
				}
			}
		}
	}

	public static String getDbPath(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The "internal" default means an unset preference gives the internal path.
		String method = prefs.getString("storage.method", "internal");
		String dbName = getDefaultDBName(context);
		if ("sdcard".equals(method)) {
			dbName = getSDCardDBName(context);
		} else if ("internal".equals(method)){
			dbName = getInternalDBName(context);
		}
		return dbName;
	}

	/**
	 * openDatabase opens an existing file with the caller's flags; a stored version of -1 (never
	 * set) or any other value up to 0 that differs gets table creation, a positive one gets
	 * onUpgrade, and either way the current version is then stored.
	 */
	public static synchronized SQLiteDatabase getDatabase(Context context, int flag) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String dbName = getDbPath(context);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbName, null, flag);
		int version = prefs.getInt("db.schema_version", -1);
		if (version==SCHEMA_VERSION) {
			//Normal behaviour...
		} else {
			if (version>0) {
				onUpgrade(db, version, SCHEMA_VERSION);
			} else {
				onCreateFirstTime(db);
			}
			SharedPreferences.Editor edit = prefs.edit();
			version = SCHEMA_VERSION	;
			edit.putInt("db.schema_version",version);
			edit.commit();
		}
		return db;
	}

	
	/**
	 * Gets an OPEN/EXISTING database connection for reading.
	 * Notice: DO NOT CLOSE IT, as we are sharing the db instance.
	 * @return A SQLiteDatabase shared instance.
	 */
	public static SQLiteDatabase getReadableDb(Context context) {
		// Same shared instance and same count increment as getWritableDb, so it also needs
		// closeDb.
		return getWritableDb(context);
	}

	/**
	 * Number of handed-out references not yet released through closeDb.
	 */
	static int dbCount;
	/**
	 * The shared connection; null before the first open and after the last close.
	 */
	static SQLiteDatabase instance;
	
	/**
	 * Gets an OPEN/EXISTING database connection for reading/writing.
	 * Notice: DO NOT CLOSE IT, as we are sharing the db instance, please call
	 * closeDb method instead!
	 * @return A SQLiteDatabase shared instance.
	 */
	public static synchronized SQLiteDatabase getWritableDb(Context context) {
		// Counted before the early return, so every call, including reuse of the open instance,
		// must be balanced.
		dbCount++;
		if (instance!=null) {
			return instance;
		} else {
			synchronized (MigrableSQLiteHelper.class) {
				if (instance==null) {
					instance = MigrableSQLiteHelper.getDatabase(context,SQLiteDatabase.OPEN_READWRITE);			
				}
			}
		}
		Log.i("taldetra-db","Got database count: "+dbCount);
		return instance;
	}
		
	/**
	 * Close the shared database instance if no one else uses it.
	 * @param d
	 */
	public static synchronized void closeDb(SQLiteDatabase d) {
		dbCount--;
		// Only the last release closes; resetting instance makes the next getWritableDb reopen,
		// and a null or already closed argument only lowers the count.
		if (dbCount<=0) {
			if (d!=null && d.isOpen()) {
				try {
					Log.d("taldetra-scheduler", "Closing database");
					synchronized (MigrableSQLiteHelper.class) {
						instance = null;
						dbCount = 0;
						d.close(); 
					}
				} catch (Exception ex) {
					Log.e("taldetra-scheduler", "error closing db instance", ex);
				}
			}
		}
	}

	public static void onCreateFirstTime(SQLiteDatabase db) {
		onCreate(db,"notification");
	}

	public static void onCreate(SQLiteDatabase db,String table) {
		// Looks the table up in sqlite_master so creation runs only when it is absent, making
		// repeated calls harmless.
		String tableCheck = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
		Cursor c = db.rawQuery(tableCheck, new String[] { table });
		try {
			if (c.getCount()==0) {		         
				if ("notification".equals(table)) {
					Log.i("taldetra-scheduler","Creating notification table");
					db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY, group_id INTEGER, title TEXT, text TEXT, intent BLOB, notification_type TEXT, bg_color TEXT, main_icon_path TEXT, small_icon_path TEXT, created INTEGER);");
				}
			}
		} catch (Throwable e) {
			Log.e("taldetra-scheduler", "error creating taldetra database", e);
		} finally {
			// Closed even when the check or creation throws, since errors are only logged.
			c.close();
		}
	}

	/**
	 * Only logs the version change; no schema statements run here.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("taldetra-scheduler","Upgrading database from "+oldVersion+" to "+newVersion);
		
	}
		
}
