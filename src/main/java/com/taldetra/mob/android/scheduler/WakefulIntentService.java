/*
 * Bridges an alarm or a receiver to a background IntentService without letting the device fall
 * asleep. A single reference-counted partial wake lock is created lazily and shared by every
 * subclass in the process. It is acquired in sendWakefulWork or in onStartCommand, and released
 * once after each doWakefulWork call, on the worker thread.
 */
package com.taldetra.mob.android.scheduler;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that holds a partial wake lock while doWakefulWork runs. sendWakefulWork takes
 * the lock before the service starts, so the device cannot sleep between an alarm and the run; a
 * plain startService takes it when the intent arrives.
 */
public abstract class WakefulIntentService extends IntentService {

	private static final String LOCK_NAME = "taldetra-scheduler:WakefulIntentService";
	private static PowerManager.WakeLock lock;

	protected WakefulIntentService(String name) {
		super(name);
		// With redelivery on, an intent whose work was cut short because the process died is
		// delivered again, carrying START_FLAG_REDELIVERY.
		setIntentRedelivery(true);
	}

	protected abstract void doWakefulWork(Intent intent);

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lock == null) {
			// The application context is used, so the lock is not tied to whichever service or
			// receiver first asked for it.
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
			lock.setReferenceCounted(true);
		}
		return lock;
	}

	public static void sendWakefulWork(Context context, Intent intent) {
		getLock(context).acquire();
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PowerManager.WakeLock l = getLock(this);
		// Acquires when nobody holds the lock, as after a plain startService, and always for a
		// redelivered intent.
		if (!l.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
			l.acquire();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock l = getLock(this);
			if (l.isHeld()) {
				l.release();
			}
		}
	}
}
