/*
 * Implementations return a TaskResult from doWork; getTitle also names the task on the settings
 * screen.
 */
package com.taldetra.mob.android.scheduler;

import android.content.ContextWrapper;

/**
 * A job the scheduler runs. ScheduledService creates a new instance for every run through the
 * public no-argument constructor.
 */
public interface Task {

	TaskResult doWork(ContextWrapper context);

	String getId();

	String getTitle();
}
