/*
 * Tests the task scheduler end to end with Robolectric shadows. `schedule` must set one
 * `RTC_WAKEUP` alarm at the time `Predictor` gives for the cron expression. When the alarm fires,
 * `SchedulerReceiver` takes a wake lock and starts `ScheduledService`, and
 * `SchedulerTestSupport.runService` runs it. The run calls the task, posts and stores its messages
 * by their per-type preferences, releases the lock and sets the next alarm. Error results must
 * reschedule according to their retry policy. `NewsTask.next` is shared state between the test and
 * the run, and `tearDown` resets the scheduler between tests.
 */
package com.taldetra.mob.android.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavio.icharge.R;
import com.taldetra.mob.android.scheduler.cron.Predictor;
import com.taldetra.mob.android.scheduler.db.MigrableSQLiteHelper;
import com.taldetra.mob.android.scheduler.db.model.Notification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchedulerTest {

	/** A host's task: returns whatever the test put in next. */
	public static class NewsTask implements Task {
		/**
		 * Static because the scheduler is given only the task's class, so the test can reach the
		 * run's result only through a static; it must be set before the service runs.
		 */
		public static TaskResult next;

		public TaskResult doWork(ContextWrapper context) {
			return next;
		}

		public String getId() {
			return "news";
		}

		public String getTitle() {
			return "News";
		}
	}

	private Application app;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = app.getSystemService(AlarmManager.class);
	}

	@After
	public void tearDown() throws Exception {
		SchedulerTestSupport.reset();
	}

	/**
	 * Fails unless exactly one alarm is pending, so rescheduling must replace the alarm, not add a
	 * second one.
	 */
	private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		return scheduled.get(0);
	}

	@Test
	public void scheduledTaskRunsUnderWakeLockAndNotifies() {
		// The per-type keys turn sound on for `"sport"` and the status-bar entry off for
		// `"weather"`.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("cron.sound.sport", true).putBoolean("cron.statusBar.weather", false).commit();
		TaskResult result = new TaskResult();
		NotificationMessage sport = new NotificationMessage("Goal", "2:1 in the 90th minute");
		sport.notificationType = "sport";
		// The colour has no alpha; the panel below shows it as 0xFF336699, so an opaque alpha is
		// added.
		sport.bgColor = "336699";
		sport.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/match")));
		result.addMessage(sport);
		NotificationMessage weather = new NotificationMessage("Rain", "from 3 pm");
		weather.notificationType = "weather";
		result.addMessage(weather);
		NewsTask.next = result;

		// Taken before scheduling so that a `Predictor` started from the same instant gives the
		// alarm's exact time.
		long before = System.currentTimeMillis();
		SchedulerManager.getInstance().schedule(app, NewsTask.class, "*/15 * * * *", true);
		ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(new Predictor("*/15 * * * *", before).nextMatchingTime(), alarm.triggerAtTime);

		// the alarm goes off: the receiver takes the wake lock and starts the service
		new SchedulerReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ScheduledService.class.getName(), started.getComponent().getClassName());
		assertEquals(NewsTask.class.getName(), started.getStringExtra("taskClass"));
		SchedulerTestSupport.runService(started);
		// Running the service releases the lock the receiver took.
		assertFalse(lock.isHeld());

		// sound on for "sport", the status bar off for "weather"; both are kept in the history
		List<android.app.Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// Two messages, but only one posted: `"weather"` has its status-bar entry turned off.
		assertEquals(1, shown.size());
		android.app.Notification n = shown.get(0);
		assertEquals("Goal", n.tickerText);
		// The test never sets `sport.sound`, so the scheduler supplies the sound it plays.
		assertEquals(Uri.parse(sport.sound), n.sound);
		ArrayList<Notification> history = Notification.loadNotifications(MigrableSQLiteHelper.getReadableDb(app));
		assertEquals(2, history.size());

		// the custom layout shows the message's background colour
		View panel = n.contentView.apply(app, new FrameLayout(app));
		assertEquals(0xFF336699, ((ColorDrawable) panel.findViewById(R.id.notification_container).getBackground()).getColor());

		// a click opens what the message names
		new SchedulerReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse("http://127.0.0.1/match"), opened.getData());

		// and the next run is scheduled
		assertTrue(onlyAlarm().triggerAtTime > before);
	}

	/**
	 * Cancels every pending alarm first, so the alarm found after the run can only be the one this
	 * run set. The run is started directly with cron `0 8 * * *` and an optional `retryCount`. The
	 * method returns that alarm's saved intent with an `"at"` extra holding the delay from now, or
	 * null if nothing was scheduled.
	 */
	private Intent runFailing(TaskResult.RetryPolicy policy, long millis, Integer retryCount) {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
			alarms.cancel(a.operation);
		}
		TaskResult result = new TaskResult();
		result.status = 3;
		result.setRetry(policy);
		result.fixRetryMillis = millis;
		result.exponentialRetryMillis = millis;
		NewsTask.next = result;
		Intent run = new Intent(app, ScheduledService.class).putExtra("taskClass", NewsTask.class.getName()).putExtra("cron", "0 8 * * *");
		if (retryCount != null) {
			run.putExtra("retryCount", retryCount.intValue());
		}
		SchedulerTestSupport.runService(run);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		if (scheduled.isEmpty()) {
			return null;
		}
		Intent next = shadowOf(scheduled.get(0).operation).getSavedIntent();
		next.putExtra("at", scheduled.get(0).triggerAtTime - System.currentTimeMillis());
		return next;
	}

	private static void assertDelay(long expected, Intent next) {
		long at = next.getLongExtra("at", 0);
		// Allows up to 10 s for the time between scheduling and measuring, so the delay must lie
		// in (expected − 10000, expected].
		assertTrue(expected + " ~ " + at, at <= expected && at > expected - 10000);
	}

	@Test
	public void errorResultsFollowTheirRetryPolicy() {
		SchedulerManager.getInstance().schedule(app, NewsTask.class, "0 8 * * *", true);

		// A fixed wait is 60000 ms whatever the count, and the next intent carries `retryCount` 0.
		Intent next = runFailing(TaskResult.RetryPolicy.WAIT_FIX, 60000, 2);
		assertDelay(60000, next);
		assertEquals(0, next.getIntExtra("retryCount", -1));

		// At count 3 the exponential wait is 2³ × 60000 = 480000 ms, and the count goes up to 4.
		next = runFailing(TaskResult.RetryPolicy.WAIT_EXPONENTIAL, 60000, 3);
		assertDelay(8 * 60000, next);
		assertEquals(4, next.getIntExtra("retryCount", -1));

		// 2⁵ × 3600000 would be 32 hours; the asserted 86400000 shows the wait is capped at one
		// day.
		next = runFailing(TaskResult.RetryPolicy.WAIT_EXPONENTIAL, 3600000, 5);
		assertDelay(86400000, next);

		// Without a retry, the next alarm is the cron's next 8:00 and the count goes back to 0.
		next = runFailing(TaskResult.RetryPolicy.CONTINUE_NO_RETRY, 0, 2);
		assertEquals(new Predictor("0 8 * * *").nextMatchingTime() - System.currentTimeMillis(), next.getLongExtra("at", 0), 10000);
		assertEquals(0, next.getIntExtra("retryCount", -1));

		// Abort leaves no alarm at all and records the error time under the task's `lastError`
		// preference.
		assertNull(runFailing(TaskResult.RetryPolicy.ABORT, 0, null));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("task." + NewsTask.class.getName() + ".lastError", 0) > 0);
	}
}
