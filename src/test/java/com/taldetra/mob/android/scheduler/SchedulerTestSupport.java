/*
 * Static helpers that let Robolectric tests reset the scheduler library, run ScheduledService's
 * work and fake manifest meta-data. reset finds private static fields by name through reflection,
 * so renaming MigrableSQLiteHelper's instance or dbCount, or WakefulIntentService's lock, makes it
 * throw NoSuchFieldException.
 */
package com.taldetra.mob.android.scheduler;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.taldetra.mob.android.scheduler.db.MigrableSQLiteHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the scheduler's Robolectric tests.
 */
public class SchedulerTestSupport {

	/** Drops the library's static state (shared database, wake lock) between tests. */
	public static void reset() throws Exception {
		Field instance = MigrableSQLiteHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// instance holds the shared SQLiteDatabase itself; it is closed before the field is
		// cleared, so the next test opens a database of its own.
		SQLiteDatabase db = (SQLiteDatabase) instance.get(null);
		if (db != null) {
			db.close();
		}
		instance.set(null, null);
		Field count = MigrableSQLiteHelper.class.getDeclaredField("dbCount");
		count.setAccessible(true);
		count.setInt(null, 0);
		Field lock = WakefulIntentService.class.getDeclaredField("lock");
		lock.setAccessible(true);
		lock.set(null, null);
	}

	/** Runs an intent ScheduledService was started with, as its worker thread does. */
	public static void runService(Intent intent) {
		// create() runs onCreate first, then onHandleIntent is called directly on the calling
		// thread, so the work is finished before this returns.
		Robolectric.buildService(ScheduledService.class).create().get().onHandleIntent(intent);
	}

	/** Sets an application meta-data value, as the host's manifest would. */
	public static void setMetaData(String key, String value) {
		Context ctx = RuntimeEnvironment.getApplication();
		// Writes into the shadow package manager's own package info, so later meta-data lookups
		// for this package see the value.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
				.applicationInfo.metaData.putString(key, value);
	}
}
