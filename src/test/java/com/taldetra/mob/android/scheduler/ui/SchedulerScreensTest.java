/*
 * Drives the scheduler's screens under Robolectric: the notification history list, the settings
 * screen that edits a task's cron pattern, and the log screen. Each test builds its state directly
 * (database rows, meta-data, a log line), opens the activity, simulates menu choices and dialog
 * clicks, then checks list counts, preferences, the next alarm or the intents sent. The settings
 * screen does not write preferences itself: on pause it starts a service intent, which the test
 * runs with runService. tearDown clears the library's static state after every test.
 */
package com.taldetra.mob.android.scheduler.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldetra.mob.android.scheduler.Logger;
import com.taldetra.mob.android.scheduler.NotificationMessage;
import com.taldetra.mob.android.scheduler.SchedulerTest.NewsTask;
import com.taldetra.mob.android.scheduler.SchedulerTestSupport;
import com.taldetra.mob.android.scheduler.TaskResult;
import com.taldetra.mob.android.scheduler.cron.Predictor;
import com.taldetra.mob.android.scheduler.db.MigrableSQLiteHelper;
import com.taldetra.mob.android.scheduler.db.model.Notification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchedulerScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		SchedulerTestSupport.reset();
	}

	/**
	 * Saves a history row straight to the database; the row's intent is stored as the bytes
	 * intentToByteArray produces.
	 */
	private static void save(SQLiteDatabase db, String title, String type, long time) {
		Notification n = new Notification();
		n.setTitle(title);
		n.setNotificationType(type);
		n.setTime(time);
		n.setIntent(Notification.intentToByteArray(new Intent("taldetra-scheduler.nothing")));
		n.save(db);
	}

	private static RoboMenuItem item(String title) {
		RoboMenuItem item = new RoboMenuItem();
		item.setTitle(title);
		return item;
	}

	@Test
	public void historyListsFiltersDeletesAndKeepsTheLimit() {
		// These types match the ones the rows below are saved with and the filter chosen later.
		SchedulerTestSupport.setMetaData("SchedulerPreferenceActivity.notificationTypes", "sport,weather");
		MigrableSQLiteHelper.createFirstTime(app);
		SQLiteDatabase db = MigrableSQLiteHelper.getWritableDb(app);
		long now = System.currentTimeMillis();
		save(db, "Goal", "sport", now);
		save(db, "Rain", "weather", now - 1000);
		save(db, "Old goal", "sport", now - 3 * 86400000L);

		NotificationHistoryActivity a = Robolectric.buildActivity(NotificationHistoryActivity.class,
				new Intent(app, NotificationHistoryActivity.class).putExtra("taskClass", NewsTask.class)).setup().get();
		// a date row before each day, newest first
		assertEquals(5, a.getListAdapter().getCount());

		// Filtering to weather leaves Rain and its date row: 2.
		a.onOptionsItemSelected(item("weather"));
		assertEquals(2, a.getListAdapter().getCount());
		a.onOptionsItemSelected(item("All"));
		assertEquals(5, a.getListAdapter().getCount());

		// long click on "Rain" (the list's row 0 is the empty-list header), then "Delete"
		ListView list = a.getListView();
		// Position 3 is Rain: the header at 0, today's date row at 1, Goal at 2 (newest first) and
		// Rain at 3.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Today's date row stays because Goal still falls on that day: 5 - 1 = 4.
		assertEquals(4, a.getListAdapter().getCount());

		// keep one day: the next run drops "Old goal" and the screen reloads
		a.onOptionsItemSelected(item("Notification Limit"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The first option of the limit dialog stores 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("notificationHistoryActivity.notificationLimit", -1));
		TaskResult result = new TaskResult();
		result.addMessage(new NotificationMessage("Corner", "in the 91st minute"));
		// The result is handed to NewsTask through its static next field before the service runs
		// the task.
		NewsTask.next = result;
		// The service gets the task's class name as a String under taskClass, whereas the history
		// screen's intent carries the Class itself.
		SchedulerTestSupport.runService(new Intent().putExtra("taskClass", NewsTask.class.getName()));
		// The screen reloads through the main looper; idling it runs what was posted before the
		// count is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Today's date row, Corner and Goal remain; Old goal and its date row went with the
		// one-day limit, and Corner, the newest, is at index 1.
		assertEquals(3, a.getListAdapter().getCount());
		assertEquals("Corner", ((Notification) a.getListAdapter().getItem(1)).getTitle());
	}

	@Test
	public void settingsReadAndSaveTheSchedule() {
		// Two sub-patterns on the same days, with Sunday written as 7; the screen must show both
		// times and write the pattern back unchanged.
		String cron = "30 9 * * 1,7|0 14 * * 1,7";
		Intent intent = new Intent(app, SchedulerPreferenceActivity.class).putExtra("cron", cron)
				.putExtra("cron.enabled", true).putExtra("task.name", "News").putExtra("task.class", NewsTask.class.getName());
		ActivityController<SchedulerPreferenceActivity> controller = Robolectric.buildActivity(SchedulerPreferenceActivity.class, intent).setup();
		SchedulerPreferenceActivity a = controller.get();
		assertEquals("News Configuration", a.getTitle());
		RepeatPreference days = (RepeatPreference) a.findPreference("cron.daysofweek");
		// With weekdays 1 and 7 set, indexes 0 and 6 are true, so index 0 stands for Monday and
		// index 6 for Sunday.
		assertArrayEquals(new boolean[] { true, false, false, false, false, false, true }, days.getDaysOfWeek().getBooleanArray());
		// The times summary lists both sub-patterns' times, 09:30 before 14:00.
		assertTrue(a.findPreference("times").getSummary().toString().startsWith("[09:30, 14:00]"));

		((CheckBoxPreference) a.findPreference("cron.sound")).setChecked(true);
		// Pausing is what saves: the screen starts a service intent carrying save=true and the
		// pattern.
		controller.pause();
		Intent save = shadowOf(app).getNextStartedService();
		assertTrue(save.getBooleanExtra("save", false));
		assertEquals(cron, save.getStringExtra("cron"));

		// Running the save intent writes the preferences under task.<class name>.cron and
		// schedules the alarm.
		SchedulerTestSupport.runService(save);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(prefs.getBoolean("cron.sound", false));
		assertTrue(prefs.getBoolean("cron.statusBar", false));
		assertEquals(cron, prefs.getString("task." + NewsTask.class.getName() + ".cron", null));
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// The alarm time must equal the first match a new Predictor finds for the same pattern.
		assertEquals(new Predictor(cron).nextMatchingTime(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void settingsWithOnlyTheHourRangeKeepTheSavedRange() {
		// With the frequency setting hidden, only the hour range is shown, and the saved 10-18
		// range must survive a save.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putBoolean("SchedulerPreferenceActivity.show.frequency", false);
		String cron = "0 10-18 * * 1,7";
		Intent intent = new Intent(app, SchedulerPreferenceActivity.class).putExtra("cron", cron)
				.putExtra("cron.enabled", true).putExtra("task.name", "News").putExtra("task.class", NewsTask.class.getName());
		// Paused without any edit, so the save intent must carry the pattern exactly as given.
		Robolectric.buildActivity(SchedulerPreferenceActivity.class, intent).setup().pause();
		assertEquals(cron, shadowOf(app).getNextStartedService().getStringExtra("cron"));
	}

	@Test
	public void logScreenShowsAndSendsTheLog() {
		long t = System.currentTimeMillis();
		// A line is logged before the screen opens, so the screen must show it when it is created.
		Logger.log(app, "Notify news (1,Goal)", t, t, 0, 0);
		SchedulerLogActivity a = Robolectric.setupActivity(SchedulerLogActivity.class);
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// Views are reached by position: the content root's first child holds the send button at 0
		// and a ScrollView at 1 wrapping the log TextView, so reordering the layout breaks these
		// casts.
		TextView text = (TextView) ((ScrollView) root.getChildAt(1)).getChildAt(0);
		assertTrue(text.getText().toString().contains("Notify news (1,Goal)"));

		((Button) root.getChildAt(0)).performClick();
		// The button starts a chooser; the intent actually sent sits inside it under EXTRA_INTENT,
		// with the log under EXTRA_TEXT.
		Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Notify news (1,Goal)"));
	}
}
