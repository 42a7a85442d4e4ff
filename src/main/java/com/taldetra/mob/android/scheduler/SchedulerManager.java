/*
 * Keeps the task registry and its alarms in step. schedule and handleConfigurationResult check the
 * cron by parsing it, store it with saveTask, read it back with loadTask and hand it to
 * scheduleNext. scheduleRetry and runNow set a one-off alarm through the same runIntent, so each
 * task class has a single pending-alarm slot. notifyOk and notifyError record run results in the
 * same preferences. startConfigurationActivity and handleConfigurationResult are the request and
 * the reply around the settings screen.
 */
package com.taldetra.mob.android.scheduler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taldetra.mob.android.scheduler.cron.InvalidPatternException;
import com.taldetra.mob.android.scheduler.cron.Predictor;
import com.taldetra.mob.android.scheduler.cron.SchedulingPattern;
import com.taldetra.mob.android.scheduler.ui.SchedulerPreferenceActivity;

/**
 * Keeps each registered Task class with its cron pattern in the default shared preferences
 * ("task.&lt;class&gt;.cron", ".enabled", ".lastOk", ".lastError") and sets one AlarmManager alarm per
 * task for its next run. The alarm is a broadcast to SchedulerReceiver, which starts
 * ScheduledService; the run then schedules the following one.
 */
public class SchedulerManager {

	static final int CONFIGURATION_REQUEST_CODE = 919817235;

	/**
	 * A lazily created, process-wide instance; the class keeps no state of its own, since
	 * everything lives in preferences and in AlarmManager.
	 */
	private static SchedulerManager instance;

	public static synchronized SchedulerManager getInstance() {
		if (instance == null) {
			instance = new SchedulerManager();
		}
		return instance;
	}

	/**
	 * Registers (or changes) a task and schedules its next run, or cancels it when disabled. The
	 * host app calls this, e.g. at start. Throws InvalidPatternException for a malformed cron.
	 */
	public void schedule(Context context, Class<? extends Task> taskClass, String cron, boolean enabled) {
		// The pattern is parsed only so that InvalidPatternException is thrown before anything is
		// saved; a bad cron leaves the stored task untouched.
		new SchedulingPattern(cron);
		saveTask(context, taskClass.getName(), cron, enabled);
		// The task is read back instead of being built here, so the stored lastOk and lastError
		// come with it; 0L means start from now.
		scheduleNext(context, loadTask(context, taskClass.getName()), 0L);
	}

	public ScheduledTask loadTask(Context context, String taskClass) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String cron = prefs.getString("task." + taskClass + ".cron", null);
		// No stored cron means the class was never registered; callers get null, and scheduleNext
		// then does nothing.
		if (cron == null) {
			return null;
		}
		return new ScheduledTask(taskClass, cron, prefs.getBoolean("task." + taskClass + ".enabled", true),
				prefs.getLong("task." + taskClass + ".lastOk", 0L), prefs.getLong("task." + taskClass + ".lastError", 0L));
	}

	/**
	 * Sets the alarm for the first time after fromMillis (0: now) that the task's cron matches.
	 */
	public void scheduleNext(Context context, ScheduledTask task, long fromMillis) {
		if (task == null) {
			return;
		}
		if (!task.enabled) {
			// Android matches a PendingIntent on its request code, action and component but not on
			// its extras, so this cancel finds the pending alarm whatever cron or retry count it
			// carries.
			alarmManager(context).cancel(runIntent(context, task.taskClass, task.cron, 0));
			Log.i("taldetra-scheduler", "task [" + task.taskClass + "] disabled");
			return;
		}
		long next = new Predictor(task.cron, fromMillis == 0L ? System.currentTimeMillis() : fromMillis).nextMatchingTime();
		// setExact with RTC_WAKEUP fires at that wall-clock time even while the device sleeps, and
		// it replaces any alarm already set for this task's PendingIntent.
		alarmManager(context).setExact(AlarmManager.RTC_WAKEUP, next, runIntent(context, task.taskClass, task.cron, 0));
		Log.i("taldetra-scheduler", "task [" + task.taskClass + "] next run at " + new java.util.Date(next));
	}

	/**
	 * Replaces the next regular run with one after delayMillis.
	 */
	public void scheduleRetry(Context context, String taskClass, String cron, long delayMillis, int retryCount) {
		// Uses the task's single PendingIntent, so setting this alarm drops the pending regular
		// one; the retry count travels in the extras.
		alarmManager(context).setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis,
				runIntent(context, taskClass, cron, retryCount));
		Logger.log(context, "Retry " + taskClass + " in " + delayMillis + "ms (" + retryCount + ")",
				System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);
	}

	public void runNow(Context context, Class<? extends Task> taskClass, long delay) {
		ScheduledTask task = loadTask(context, taskClass.getName());
		// An unregistered class still runs, with a null cron in the extras.
		String cron = task == null ? null : task.cron;
		if (delay > 0) {
			// A positive delay goes through the task's alarm slot and so replaces its pending
			// regular run.
			alarmManager(context).setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
					runIntent(context, taskClass.getName(), cron, 0));
			return;
		}
		Intent i = new Intent(context, ScheduledService.class);
		i.putExtra("taskClass", taskClass.getName());
		i.putExtra("cron", cron);
		WakefulIntentService.sendWakefulWork(context, i);
	}

	public void notifyOk(Context context, String taskClass, long when) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("task." + taskClass + ".lastOk", when).commit();
	}

	public void notifyError(Context context, String taskClass, long when) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("task." + taskClass + ".lastError", when).commit();
	}

	public void startConfigurationActivity(Activity activity, Class<? extends Task> taskClass) {
		ScheduledTask task = loadTask(activity, taskClass.getName());
		String title = taskClass.getSimpleName();
		try {
			// Needs a public no-argument constructor; if the instance cannot be created, the
			// simple class name stays as the title.
			title = taskClass.newInstance().getTitle();
		} catch (Exception e) {
			Log.w("taldetra-scheduler", "cannot create " + taskClass.getName(), e);
		}
		Intent i = new Intent(activity, SchedulerPreferenceActivity.class);
		i.putExtra("cron", task == null ? null : task.cron);
		// A task that is not stored yet is shown as enabled, which matches loadTask's default.
		i.putExtra("cron.enabled", task == null || task.enabled);
		i.putExtra("task.name", title);
		i.putExtra("task.class", taskClass.getName());
		activity.startActivityForResult(i, CONFIGURATION_REQUEST_CODE);
	}

	/**
	 * Takes what the settings screen saved: the notification switches go to the default shared
	 * preferences, where ScheduledService reads them, and the task's cron and enabled flag are
	 * stored and scheduled.
	 */
	public void handleConfigurationResult(Context context, Intent intent) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		String[] types = intent.getStringArrayExtra("notificationTypes");
		// With no notificationTypes, the switches are stored under their bare names. With types,
		// each switch gets one key per type: types {"a","b"} give "cron.sound.a" and
		// "cron.sound.b", and no bare "cron.sound".
		String[] suffixes = types == null ? new String[] { "" } : new String[types.length];
		for (int i = 0; types != null && i < types.length; i++) {
			suffixes[i] = "." + types[i];
		}
		for (String suffix : suffixes) {
			for (String name : new String[] { "cron.statusBar", "cron.vibrate", "cron.led", "cron.sound" }) {
				// Only the switches the screen sent are written, so missing ones keep their stored
				// values.
				if (intent.hasExtra(name + suffix)) {
					edit.putBoolean(name + suffix, intent.getBooleanExtra(name + suffix, false));
				}
			}
		}
		edit.commit();

		String taskClass = intent.getStringExtra("task.class");
		String cron = intent.getStringExtra("cron");
		// The switches are already committed by the time a missing class or cron ends the method
		// here.
		if (taskClass == null || cron == null) {
			return;
		}
		try {
			new SchedulingPattern(cron);
		} catch (InvalidPatternException e) {
			Logger.log(context, "Invalid pattern [" + cron + "] for " + taskClass + ": " + e.getMessage(),
					System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);
			return;
		}
		saveTask(context, taskClass, cron, intent.getBooleanExtra("cron.enabled", true));
		scheduleNext(context, loadTask(context, taskClass), 0L);
	}

	/**
	 * Writes only cron and enabled, and leaves lastOk and lastError as they were.
	 */
	private void saveTask(Context context, String taskClass, String cron, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("task." + taskClass + ".cron", cron)
				.putBoolean("task." + taskClass + ".enabled", enabled)
				.commit();
	}

	/**
	 * One PendingIntent per task class, so a retry or a new schedule replaces the pending alarm.
	 * Regular runs carry retryCount 0.
	 */
	private PendingIntent runIntent(Context context, String taskClass, String cron, int retryCount) {
		Intent i = new Intent(context, SchedulerReceiver.class);
		i.setAction(SchedulerReceiver.ACTION_RUN);
		i.putExtra("taskClass", taskClass);
		i.putExtra("cron", cron);
		i.putExtra("retryCount", retryCount);
		// The hash code of the class name is the request code, which gives one PendingIntent per
		// task. FLAG_UPDATE_CURRENT writes the new extras into an existing PendingIntent.
		return PendingIntent.getBroadcast(context, taskClass.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
