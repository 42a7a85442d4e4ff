/*
 * Built by Task.doWork and read by its caller; nothing here checks that the status, the retry
 * policy and the retry times agree.
 */
package com.taldetra.mob.android.scheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of one run: a status (0 is success), the messages to notify and, on error, what to do
 * next.
 */
public class TaskResult {

	public enum RetryPolicy { WAIT_FIX, WAIT_EXPONENTIAL, CONTINUE_NO_RETRY, ABORT }

	public static final int STATUS_OK = 0;

	public int status = STATUS_OK;
	public long fixRetryMillis;
	public long exponentialRetryMillis;

	/**
	 * Stays CONTINUE_NO_RETRY when setRetry is never called.
	 */
	private RetryPolicy retry = RetryPolicy.CONTINUE_NO_RETRY;
	/**
	 * getMessages returns this list itself, so callers can also add to it directly.
	 */
	private final List<NotificationMessage> messages = new ArrayList<NotificationMessage>();

	public void addMessage(NotificationMessage message) {
		messages.add(message);
	}

	public List<NotificationMessage> getMessages() {
		return messages;
	}

	public boolean isError() {
		return status != STATUS_OK;
	}

	public RetryPolicy getRetry() {
		return retry;
	}

	public void setRetry(RetryPolicy retry) {
		this.retry = retry;
	}
}
