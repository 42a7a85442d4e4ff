/*
 * An immutable snapshot of one task's stored settings, built by SchedulerManager.loadTask from the
 * preferences. Only this package can create one, because the constructor is package-private.
 */
package com.taldetra.mob.android.scheduler;

/**
 * A registered task as SchedulerManager stores it: the Task class, its cron pattern, whether it
 * runs, and the times of its last success and last error (0 if none).
 */
public class ScheduledTask {

	public final String taskClass;
	public final String cron;
	public final boolean enabled;
	public final long lastOk;
	public final long lastError;

	ScheduledTask(String taskClass, String cron, boolean enabled, long lastOk, long lastError) {
		this.taskClass = taskClass;
		this.cron = cron;
		this.enabled = enabled;
		this.lastOk = lastOk;
		this.lastError = lastError;
	}
}
