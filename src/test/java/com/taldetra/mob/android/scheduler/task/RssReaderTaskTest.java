/*
 * Runs RssReaderTask end to end against an HttpServer on a free loopback port, which serves
 * whatever RSS text feed holds and records analytics query strings in pings. fireAlarm plays the
 * alarm going off: it takes the next scheduled alarm's intent, hands it to SchedulerReceiver and
 * runs the service that receiver started, synchronously. A task must be scheduled before fireAlarm
 * is called, and stop() shuts the server and clears the library's static state after every test.
 */
package com.taldetra.mob.android.scheduler.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysavio.icharge.R;
import com.taldetra.mob.android.scheduler.SchedulerManager;
import com.taldetra.mob.android.scheduler.SchedulerReceiver;
import com.taldetra.mob.android.scheduler.SchedulerTestSupport;
import com.taldetra.mob.android.scheduler.db.model.Notification;
import com.taldetra.mob.android.scheduler.ui.NotificationHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The built-in RSS reader task scheduled on a feed served from this machine, as a host app does it
 * (this is also the README's example: it prints the notifications and the history it gets).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RssReaderTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String base;
	/**
	 * volatile because the server's handler thread reads it while the test thread swaps in a new
	 * feed between alarms.
	 */
	private volatile String feed;
	/**
	 * Filled on the server's thread and polled with a timeout by the test, since a ping can arrive
	 * after fireAlarm has returned.
	 */
	private final BlockingQueue<String> pings = new LinkedBlockingQueue<String>();

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", (HttpExchange ex) -> reply(ex, feed));
		server.createContext("/analytics", (HttpExchange ex) -> {
			pings.add(ex.getRequestURI().getRawQuery());
			reply(ex, "ok");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() throws Exception {
		server.stop(0);
		SchedulerTestSupport.reset();
	}

	private static void reply(HttpExchange ex, String body) throws java.io.IOException {
		byte[] b = body.getBytes("UTF-8");
		// The exact byte length makes the server send a fixed Content-Length; a length of 0, which
		// an empty body would give, would switch it to chunked transfer.
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static String rss(int newest, int oldest) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel>"
				+ "<title>Local news</title><link>http://127.0.0.1/news</link>");
		// Items are written from newest down to oldest: rss(3, 1) gives Story 3, Story 2, Story 1,
		// with guids story-3 down to story-1.
		for (int i = newest; i >= oldest; i--) {
			sb.append("<item><title>Story " + i + "</title><link>http://127.0.0.1/news/" + i + "</link><guid>story-" + i + "</guid></item>");
		}
		return sb.append("</channel></rss>").toString();
	}

	/** Fires the task's alarm and runs the service it starts; returns what was posted. */
	private ShadowNotificationManager fireAlarm() {
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// Requires a scheduled alarm; with none, getNextScheduledAlarm gives null and the next
		// line fails.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		new SchedulerReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		// SchedulerReceiver only starts the service; runService then does that service's work on
		// the test thread.
		SchedulerTestSupport.runService(shadowOf(app).getNextStartedService());
		// The shadow belongs to the app's one NotificationManager, so its count keeps growing
		// across calls to fireAlarm.
		return shadowOf(app.getSystemService(NotificationManager.class));
	}

	private String panelTitle(android.app.Notification n) {
		// contentView is the notification's custom RemoteViews; inflating it into a throwaway
		// FrameLayout lets the test read the title TextView.
		View panel = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) panel.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void newStoriesBecomeANotificationAndTheLastOneIsRemembered() {
		feed = rss(3, 1);
		RssReaderTask.setRssUrl(app, base + "/feed.xml");
		SchedulerManager.getInstance().schedule(app, RssReaderTask.class, "*/30 * * * *", true);

		ShadowNotificationManager nm = fireAlarm();
		assertEquals(1, nm.size());
		android.app.Notification n = nm.getAllNotifications().get(0);
		assertEquals("New stories from Local news!", n.tickerText.toString());
		assertEquals("Local news - 3 new", panelTitle(n));
		// With three new stories on the first run, one summary notification is posted and the
		// newest guid, story-3, is stored as the last item seen.
		assertEquals("story-3", PreferenceManager.getDefaultSharedPreferences(app).getString("rssreader.lastitem", null));
		System.out.println("Notification: " + n.tickerText + " / " + panelTitle(n));

		// one more story: a notification for it alone, whose click opens it
		feed = rss(4, 1);
		// The single new story gets its own notification, fetched by id because the first summary
		// is still posted.
		n = fireAlarm().getNotification(43242);
		assertNotNull(n);
		assertEquals("Story 4", panelTitle(n));
		System.out.println("Notification: " + n.tickerText + " / " + panelTitle(n));
		// The content intent goes through SchedulerReceiver, which starts an activity whose data
		// is the story's link.
		new SchedulerReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse("http://127.0.0.1/news/4"), opened.getData());

		// nothing new: nothing more
		fireAlarm();
		// Still 2: the unchanged feed adds nothing to the two notifications from the earlier runs.
		assertEquals(2, nm.size());

		NotificationHistoryActivity history = Robolectric.buildActivity(NotificationHistoryActivity.class,
				new Intent(app, NotificationHistoryActivity.class).putExtra("taskClass", RssReaderTask.class)).setup().get();
		// One date row for the day plus the two notifications; the print loop starts at 1 to skip
		// the date row.
		assertEquals(3, history.getListAdapter().getCount());
		for (int i = 1; i < history.getListAdapter().getCount(); i++) {
			System.out.println("History: " + ((Notification) history.getListAdapter().getItem(i)).getTitle());
		}
	}

	@Test
	public void analyticsPingGoesToTheConfiguredAddress() throws Exception {
		// Points the library's analytics at this server's /analytics context.
		SchedulerTestSupport.setMetaData("Scheduler.Analytics.url", base + "/analytics");
		feed = rss(1, 1);
		RssReaderTask.setRssUrl(app, base + "/feed.xml");
		SchedulerManager.getInstance().schedule(app, RssReaderTask.class, "*/30 * * * *", true);
		fireAlarm();

		// Waits up to 20 seconds for the server thread to record the ping; null means none came.
		String ping = pings.poll(20, TimeUnit.SECONDS);
		assertNotNull(ping);
		// appId= and securityCode= only check that the keys are present; their values are not
		// asserted.
		for (String part : new String[] { "event=notification.created", "taskId=rss-reader", "apiKey=debug-api-key", "appId=", "securityCode=" }) {
			assertTrue(ping, ping.contains(part));
		}
	}
}
