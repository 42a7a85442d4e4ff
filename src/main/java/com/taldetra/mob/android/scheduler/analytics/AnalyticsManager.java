/*
 * Reports notification events over HTTP in the background. Both public methods go through ping,
 * which reads the URL from the manifest meta-data on the calling thread. ping then queues the
 * request on one shared worker thread, so pings go out one at a time, in the order they were made.
 */
package com.taldetra.mob.android.scheduler.analytics;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.taldetra.mob.android.scheduler.ui.MetaDataUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a ping for each notification created and clicked, off the calling thread, to the address
 * in the application meta-data "Scheduler.Analytics.url". Without that setting nothing is sent.
 */
public class AnalyticsManager {

	static final String URL_KEY = "Scheduler.Analytics.url";

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void onNotificationCreated(Context context, String taskId) {
		ping(context, "notification.created", taskId);
	}

	public static void onNotificationClicked(Context context, String taskId) {
		ping(context, "notification.clicked", taskId);
	}

	private static void ping(Context context, final String event, final String taskId) {
		// The application context outlives the caller, so the queued task does not keep a
		// receiver's or an activity's context alive.
		final Context app = context.getApplicationContext();
		final String url = MetaDataUtils.getString(app, URL_KEY, null);
		if (url == null || url.trim().length() == 0) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Passes the package name and the device's ANDROID_ID, together with the event and
				// taskId name-value pairs.
				HttpUtils.HttpUtilsResponse r = HttpUtils.http(app, app.getPackageName(),
						Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
						false, true, url, "event", event, "taskId", taskId);
				Log.d("taldetra-analytics", event + " " + taskId + " -> " + r.status);
			}
		});
	}
}
