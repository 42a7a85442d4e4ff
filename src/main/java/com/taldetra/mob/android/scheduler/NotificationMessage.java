/*
 * A plain data object that a task fills in and returns inside a TaskResult. The constructor fixes
 * the panel title and text and makes the title the first status-bar message. The creation time is
 * taken once, when the object is built. The click intent is kept only in the byte form that
 * Notification.intentToByteArray produces, so getIntent returns null until setIntent has been
 * called. Everything else is public, mutable state, and no setter checks its input.
 */
package com.taldetra.mob.android.scheduler;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.taldetra.mob.android.scheduler.db.model.Notification;

import java.util.List;

/**
 * One notification a task asks for. ScheduledService reads the public fields directly; a message
 * with notificationElements is a group whose elements are kept in the history under it.
 */
public class NotificationMessage {

	public String notificationType;
	public int ledColor = 0xFFFFFFFF;
	/**
	 * Defaults to the string form of the system's default notification sound URI.
	 */
	public String sound = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
	public int number;
	public Bundle notificationClickIntentBundle;
	public Class<?> notificationClickIntentClass;
	public int notificationClickIntentFlags;
	public String bgColor;
	public int flagResource;
	public Long dbId;

	/**
	 * Null unless something sets it; by the class comment, a non-null list is what marks the
	 * message as a group.
	 */
	public List<NotificationMessage> notificationElements;
	public boolean dontShow;
	public int notificationIconResource;
	/** 1: doVibrate, doLed and doSound replace the user's settings. */
	public int notificationTypeSet;
	public boolean doVibrate, doLed, doSound;

	private final String notificationPanelTitle;
	private final String notificationPanelText;
	/**
	 * Taken when the object is constructed, not when it is shown, so it records when the task
	 * produced the message.
	 */
	private final long time = System.currentTimeMillis();
	private String statusBarMessage;
	private int notificationId;
	private byte[] intent;

	public NotificationMessage(String panelTitle, String panelText) {
		this.notificationPanelTitle = panelTitle;
		this.notificationPanelText = panelText;
		// The status-bar text starts out equal to the title; setStatusBarMessage can replace it
		// later.
		this.statusBarMessage = panelTitle;
	}

	public List<NotificationMessage> getNotificationElements() {
		return notificationElements;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public boolean isDontShow() {
		return dontShow;
	}

	public int getNotificationIconResource() {
		return notificationIconResource;
	}

	public String getStatusBarMessage() {
		return statusBarMessage;
	}

	public void setStatusBarMessage(String statusBarMessage) {
		this.statusBarMessage = statusBarMessage;
	}

	public int getNotificationTypeSet() {
		return notificationTypeSet;
	}

	public boolean isDoVibrate() {
		return doVibrate;
	}

	public boolean isDoLed() {
		return doLed;
	}

	public boolean isDoSound() {
		return doSound;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public String getNotificationPanelTitle() {
		return notificationPanelTitle;
	}

	public String getNotificationPanelText() {
		return notificationPanelText;
	}

	public long getTime() {
		return time;
	}

	public int getFlagResource() {
		return flagResource;
	}

	/** The click intent, serialised as the history stores it. */
	public byte[] getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = Notification.intentToByteArray(intent);
	}

	public void setNotificationClickIntentBundle(Bundle bundle) {
		this.notificationClickIntentBundle = bundle;
	}

	public void setNotificationClickIntentClass(Class<?> clazz) {
		this.notificationClickIntentClass = clazz;
	}
}
