/*
 * Handles two kinds of broadcast. A run alarm is copied, extras and all, into an intent for
 * ScheduledService. Every other intent is treated as a notification click: it is logged, may open
 * the stored target activity, and is reported to AnalyticsManager.
 */
package com.taldetra.mob.android.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taldetra.mob.android.scheduler.analytics.AnalyticsManager;

/**
 * Receives the scheduler's alarms (action ACTION_RUN) and hands them to ScheduledService under the
 * wake lock, and the clicks on its notifications, which open the message's intent.
 */
public class SchedulerReceiver extends BroadcastReceiver {

	static final String ACTION_RUN = "taldetra-scheduler.run";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_RUN.equals(intent.getAction())) {
			Intent run = new Intent(context, ScheduledService.class);
			// Carries over taskClass, cron and retryCount exactly as runIntent set them.
			run.putExtras(intent);
			WakefulIntentService.sendWakefulWork(context, run);
			return;
		}
		String taskId = intent.getStringExtra("message.task.id");
		Logger.log(context, "Click " + taskId + " (" + intent.getIntExtra("message.code", 0) + ","
				+ intent.getStringExtra("message.title") + ")", System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);
		Intent target = intent.getParcelableExtra("message.intent");
		// A target whose action is "taldetra-scheduler.nothing" opens nothing, but the click is
		// still logged and reported.
		if (target != null && !"taldetra-scheduler.nothing".equals(target.getAction())) {
			// A receiver has no activity task of its own, so the activity has to be started in a
			// new task.
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(target);
			} catch (Exception e) {
				Log.e("taldetra-scheduler", "cannot open notification intent", e);
			}
		}
		AnalyticsManager.onNotificationClicked(context, taskId);
	}
}
