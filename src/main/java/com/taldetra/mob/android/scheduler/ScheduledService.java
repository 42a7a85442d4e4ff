/*
 * Runs one scheduled task inside a wakeful intent service. It either passes a configuration-save
 * intent to SchedulerManager, or loads the task class named in the intent extras by reflection,
 * runs it, and turns each result message into a history record and, when enabled, a status-bar
 * notification. LED, sound, vibrate and status-bar choices start from global preferences, are
 * narrowed by per-type keys, and can be replaced by the message itself. Start and end broadcasts
 * bracket the run. Error results can schedule a fixed or exponential retry; other completed runs
 * go on to schedule the next cron occurrence.
 */
package com.taldetra.mob.android.scheduler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.taldetra.mob.android.scheduler.analytics.AnalyticsManager;
import com.taldetra.mob.android.scheduler.db.MigrableSQLiteHelper;
import com.taldetra.mob.android.scheduler.db.model.Notification;
import com.taldetra.mob.android.scheduler.ui.MetaDataUtils;
import com.taldetra.mob.android.scheduler.ui.TimeUtils;

import java.util.List;

public class ScheduledService extends WakefulIntentService 
{
	/**
	 * 24*3600*1000 = 86,400,000 ms, one day: the ceiling for exponential retry delays.
	 */
	static final long MAX_RETRY_DELAY_MILLIS = 24*3600*1000L;
	
	/**
	 * Set in doWakefulWork only when a result carries at least one message, and read by
	 * saveNotificationElementForHistory to decide whether records are written. When a result has
	 * no messages it keeps the value an earlier run on this instance left.
	 */
	private boolean saveNotificationFlag= false;
	
	public ScheduledService() {
		super(ScheduledService.class.getName());
	}

	public ScheduledService(String name) 
	{
		super(name);
	}

	protected void doWakefulWork(Intent intent) 
	{
		// A save request is handed to SchedulerManager and runs no task, so it sends no broadcasts
		// and schedules nothing.
		boolean isSave= intent.getBooleanExtra("save", false);
		
		if(isSave)
		{
			SchedulerManager.getInstance().
				handleConfigurationResult(this, intent);
			
			return;
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String taskClassString= intent.getExtras().getString("taskClass");
		// The cron expression is not used to run the task; it is passed back unchanged when a
		// retry is scheduled.
		String cronString= intent.getExtras().getString("cron");
		Log.i("taldetra-scheduler", "Ready to run ["+taskClassString+"] with cron ["+cronString+"]");
		Task task= null;
		TaskResult result= null;
		long started= 0L;
		long finished= 0L;
		try
		{
			// The database is created if needed before a writable handle is taken, because the
			// history helpers write to it later.
			MigrableSQLiteHelper.createFirstTime(this);
			SQLiteDatabase db= MigrableSQLiteHelper.getWritableDb(this);
			
			// Each start broadcast is paired with an end broadcast in the finally block, so
			// listeners get an end even when the task throws.
			sendBroadcast(new Intent("taldetra.start."+taskClassString));
			sendBroadcast(new Intent("taldetra.start.ANY"));
			
			started= System.currentTimeMillis();
			// The named class needs an accessible no-argument constructor. A missing class is
			// caught by the first catch below, and any other reflection failure by the generic
			// one.
			task= (Task)(Class.forName(taskClassString).newInstance());
			result= task.doWork(this);
	
			finished= System.currentTimeMillis();
			
			Logger.log(this, task, started, finished, result);
			
			if(result!=null)
			{
				// Global defaults: LED and status bar on, sound and vibrate off, unless the
				// preferences say otherwise.
				boolean ledDefault= prefs.getBoolean("cron.led", true);
				boolean soundDefault= prefs.getBoolean("cron.sound", false);
				boolean vibrateDefault= prefs.getBoolean("cron.vibrate", false);
				boolean statusBarDefault= prefs.getBoolean("cron.statusBar", true);
				
				Log.d("taldetra-scheduler", "Task ["+taskClassString+"] done. " +
					"Result ["+result.status+"] " +
					"Messages ["+result.getMessages().size()+"]");
				
				List<NotificationMessage> messages= result.getMessages();
				
				if(messages!=null)
				{
					if(result.getMessages().size()>0)
					{
						MigrableSQLiteHelper.createFirstTime(this);
						// History is saved only when MetaDataUtils.checkSchedulerActivity accepts
						// the history activity name.
						this.saveNotificationFlag= MetaDataUtils.checkSchedulerActivity(this, "com.taldetra.mob.android.scheduler.ui.NotificationHistoryActivity");
					}
				}
					
				for(NotificationMessage message: result.getMessages())
				{
					NotificationMessage sourceMessage= message;
					
					// A group holding exactly one element is shown as that element rather than as
					// the group.
					if(sourceMessage.getNotificationElements()!=null &&
						sourceMessage.getNotificationElements().size()==1)
					{
						sourceMessage= sourceMessage.getNotificationElements().get(0);
					}
					
					boolean doLed= ledDefault;
					boolean doSound= soundDefault;
					boolean doVibrate= vibrateDefault;
					boolean doStatusBar= statusBarDefault;
					
					// Per-type keys fall back to the global values. For example, type "news" reads
					// "cron.led.news" and uses the "cron.led" value when that key is absent.
					if(sourceMessage.notificationType!=null &&
						!"".equals(sourceMessage.notificationType.trim()))
					{
						doLed= prefs.getBoolean("cron.led."+
								sourceMessage.notificationType, ledDefault);
						doSound= prefs.getBoolean("cron.sound."+
								sourceMessage.notificationType, soundDefault);
						doVibrate= prefs.getBoolean("cron.vibrate."+
								sourceMessage.notificationType, vibrateDefault);
						doStatusBar= prefs.getBoolean("cron.statusBar."+
								sourceMessage.notificationType, statusBarDefault);
					}
					
					// History is written for every message, including hidden ones, and the stored
					// click intent is returned for the notification.
					Intent notificationClickIntent= 
							saveNotificationForHistory(db, sourceMessage);
					
					if(doStatusBar &&
							!sourceMessage.isDontShow())
					{	
						// The fallback icon is the platform's "stat_notify_error" drawable, looked
						// up by name.
						int iconResource= Resources.getSystem().getIdentifier("stat_notify_error", "drawable", "android");
						if(sourceMessage.getNotificationIconResource()!=0)
							iconResource= sourceMessage.getNotificationIconResource();
						
						android.app.Notification notification= new android.app.Notification(
								iconResource, 
								sourceMessage.getStatusBarMessage(), 
								System.currentTimeMillis());
						
						// with type set 1 the message's own settings replace the preferences
						if(sourceMessage.getNotificationTypeSet()==1) 
						{
							doVibrate= sourceMessage.isDoVibrate();
						}
						if(doVibrate)
						{
							notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
							// Vibration pattern: wait 100 ms, then vibrate for 200 ms.
							notification.vibrate = new long[] {100, 200};
						}

						if(sourceMessage.getNotificationTypeSet()==1) 
						{
							doLed= sourceMessage.isDoLed();
						}
						
						if(doLed) 
						{
							notification.ledARGB = sourceMessage.ledColor;
							// The LED blinks 300 ms on and 2000 ms off, in the message's ledColor.
							notification.ledOnMS = 300;
							notification.ledOffMS = 2000;
							notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
						}

						if(sourceMessage.getNotificationTypeSet()==1) 
						{
							doSound= sourceMessage.isDoSound();
						}
						
						if(doSound)
						{
							notification.sound= Uri.parse(sourceMessage.sound);
						}
						
						// The notification is removed when the user taps it.
						notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

						if(sourceMessage.number>0)
						{
							notification.number= sourceMessage.number;
						}
						
						int notificationId= sourceMessage.getNotificationId();
						if(sourceMessage.getNotificationId()==0)
						{
							// Fallback id: the hash of the task class name joined with the
							// status-bar text. The same task posting the same text reuses the id,
							// so the new notification replaces the old one.
							notificationId= (taskClassString+
								sourceMessage.getStatusBarMessage()).hashCode();
						}
						
						// A tap goes to SchedulerReceiver as a broadcast that carries the click
						// intent, id and title, instead of opening the target directly.
						Intent contentIntent= new Intent(
								this, SchedulerReceiver.class);
						contentIntent.putExtra("message.intent", notificationClickIntent);
						contentIntent.putExtra("message.code", notificationId);
						contentIntent.putExtra("message.title", sourceMessage.getNotificationPanelTitle());
						
						// For example, task id "sync" with type "news" becomes "sync-news". This
						// id is used in the log line and the analytics event.
						String taskId= task.getId();
						if(sourceMessage.notificationType!=null)
							taskId+= "-"+sourceMessage.notificationType;
						
						contentIntent.putExtra("message.task.id", taskId);
						
						if(sourceMessage.notificationClickIntentBundle!=null)
							contentIntent.putExtras(sourceMessage.notificationClickIntentBundle);
						
						// The notification id is also the request code. FLAG_CANCEL_CURRENT drops
						// any earlier pending intent with that code, so the new extras take
						// effect.
						PendingIntent pendingIntent= PendingIntent.getBroadcast(
								this, notificationId, contentIntent, android.app.PendingIntent.FLAG_CANCEL_CURRENT);

						notification.contentIntent= pendingIntent;
						
						NotificationManager notificationManager= (NotificationManager)
							getSystemService(NOTIFICATION_SERVICE);
						

						// The custom layout is found by name and gives 0 when the app has none,
						// which selects the plain layout below.
						int layoutId= getResources().getIdentifier("taldetra_notification", 
								"layout", getPackageName());
					    
					    if (layoutId > 0)
					    {
					    	RemoteViews contentView = new RemoteViews(getPackageName(), layoutId);
					    	contentView.setImageViewResource(getResources().getIdentifier("icon", "id", getPackageName()), 
									iconResource);
					    	contentView.setTextViewText(getResources().getIdentifier("title", "id", getPackageName()), 
						    		sourceMessage.getNotificationPanelTitle());
					    	contentView.setTextViewText(getResources().getIdentifier("text", "id", getPackageName()), 
					    			sourceMessage.getNotificationPanelText());
					    	contentView.setTextViewText(getResources().getIdentifier("time", "id", getPackageName()), 
					    			TimeUtils.formatTime(sourceMessage.getTime(), this));
					    	
					    	// The background colour is applied only when the SDK level reported by
					    	// Compatibility is above 7.
					    	if (sourceMessage.bgColor != null && Compatibility.getInstance().getSdkInt() > 7)
					    	{
					    		
					    		// A bare hex value such as "FF0000" becomes "#FF0000". The message
					    		// field itself is changed. Color.parseColor throws on text it
					    		// cannot parse, which ends the run through the generic catch.
					    		if (!sourceMessage.bgColor.startsWith("#"))
					    		{
					    			sourceMessage.bgColor = "#" + sourceMessage.bgColor;
					    		}
					    		
					    		int bgColor = Color.parseColor(sourceMessage.bgColor);
					    		
					    		// A parsed value of 0 (transparent) leaves the default background
					    		// as it is.
					    		if (bgColor != 0) 
							    {
									contentView.setInt(getResources().getIdentifier("notification_container", "id", getPackageName()), 
											"setBackgroundColor", bgColor);
							    }
					    	}
					    	
					    	// Without a flag resource, the flag view is hidden rather than left
					    	// empty.
					    	if (sourceMessage.flagResource > 0) 
					    	{
								contentView.setImageViewResource(getResources().getIdentifier("notification_flag", "id", getPackageName()), 
										sourceMessage.flagResource);
							}
							else
							{
								contentView.setViewVisibility(getResources().getIdentifier("notification_flag", "id", getPackageName()), 
									View.GONE);
							}
					    	notification.contentView = contentView;
					    }
					    else
					    {
					    	Log.w("taldetra-scheduler", 
					    			"Layout taldetra_notification.xml not found. " +
					    			"Add it to your resources to use the advanced notification layout.");
					    	notification.setLatestEventInfo( 
					    			this, 
					    			sourceMessage.getNotificationPanelTitle(),
					    			sourceMessage.getNotificationPanelText(), 
					    			pendingIntent);
					    }
					    
					    Logger.log(this, "Notify "+taskId+" ("+notificationId+"," +
					    		sourceMessage.getStatusBarMessage()+")", 
									System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);
					    
						notificationManager.notify(notificationId, notification);

						AnalyticsManager.onNotificationCreated(this, taskId);

					}
					else
					{
						Log.d("taldetra-scheduler", "Notification disabled. " +
								"Type ["+sourceMessage.notificationType+"] " +
								"Msg ["+sourceMessage.getNotificationPanelTitle()+"]");
					}
				}
				
				// History is trimmed to the limit set in preferences, with -1 when none is set.
				Notification.cleanNotifications(db, prefs.getInt("notificationHistoryActivity.notificationLimit", -1));

				// A successful result reports OK and then falls through to scheduleNext after the
				// try block.
				if(!result.isError())
				{
					SchedulerManager.getInstance().
						notifyOk(this, taskClassString, System.currentTimeMillis());
				}
				else
				{
					Logger.log(this, "Scheduler got error result. Retry? ["+result.getRetry()+"]", 
							System.currentTimeMillis(), System.currentTimeMillis(), result.status, 0);
					
					Log.e("taldetra-scheduler", 
							"error on task ["+taskClassString+"] " +
							"status ["+result.status+"]");
					
					SchedulerManager.getInstance().
						notifyError(this, taskClassString, 
								System.currentTimeMillis());
					
					// A fixed retry waits fixRetryMillis and resets the retry count to 0.
					// Returning here skips scheduleNext, so the retry replaces the normal next
					// run.
					if(result.getRetry().equals(TaskResult.RetryPolicy.WAIT_FIX))
					{
						SchedulerManager.getInstance().
							scheduleRetry(this, taskClassString, cronString, result.fixRetryMillis, 0);
						return;
					}
					
					if(result.getRetry().equals(TaskResult.RetryPolicy.WAIT_EXPONENTIAL))
					{
						// getInt gives 0 when "retryCount" is absent. Delay = base × 2^retry: for
						// example, a 60,000 ms base with retry 3 gives 480,000 ms. Any value above
						// one day is capped, and the count goes up by one for the next attempt.
						int retry= intent.getExtras().getInt("retryCount");
						long delay= (long)(result.exponentialRetryMillis*Math.pow(2, retry));
						if(delay>MAX_RETRY_DELAY_MILLIS)
							delay= MAX_RETRY_DELAY_MILLIS;
						
						SchedulerManager.getInstance().
							scheduleRetry(this, taskClassString, cronString, delay, retry+1);
						return;
					}
					
					// CONTINUE_NO_RETRY only logs, then falls through to the normal next run.
					if(result.getRetry().equals(TaskResult.RetryPolicy.CONTINUE_NO_RETRY))
					{
						Log.i("taldetra-scheduler", "continue...");
					}
					
					// ABORT returns before scheduleNext, so the task is not rescheduled from this
					// run.
					if(result.getRetry()==TaskResult.RetryPolicy.ABORT)
					{
						Log.i("taldetra-scheduler", "aborting task ["+taskClassString+"]");
						return;
					}
				}
			}
			else
			{
				// A null result also skips scheduleNext. The finally block still sends the end
				// broadcasts.
				Log.e("taldetra-scheduler", "null result on task ["+taskClassString+"] - aborted");
				return;
			}
		}
		catch(ClassNotFoundException e)
		{
			Log.e("taldetra-scheduler", "Class not found ["+taskClassString+"]", e);
			Logger.log(this, "* EXCEPTION ["+taskClassString+"] "+e.getMessage(), 
					System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);
		}
		catch(Exception e)
		{
			Log.e("taldetra-scheduler", "Exception running ["+taskClassString+"]", e);
			Logger.log(this, "* EXCEPTION ["+taskClassString+"] "+e.getMessage(), 
					System.currentTimeMillis(), System.currentTimeMillis(), 0, 0);
		}
		finally
		{
			sendBroadcast(new Intent("taldetra.end."+taskClassString));
			sendBroadcast(new Intent("taldetra.end.ANY"));
		}
		
		// The stored task definition is reloaded by class name, and its next occurrence is
		// scheduled with no extra delay.
		ScheduledTask scheduledTask= SchedulerManager.getInstance().loadTask(this, taskClassString);
		SchedulerManager.getInstance().scheduleNext(this, scheduledTask, 0L);
	}

	/**
	 * Saves the message as a top-level record, then each of its elements using the parent's dbId
	 * as the group id. The parent is saved first so that dbId is set before the elements use it.
	 * Returns the parent's click intent.
	 */
	private Intent saveNotificationForHistory(SQLiteDatabase db, final NotificationMessage message)
	{
		Long groupId= null;
		
		Intent retval= saveNotificationElementForHistory(db, message, groupId);
		
		if(message.getNotificationElements()!=null)
		{
			for(NotificationMessage msg: message.getNotificationElements())
			{
				saveNotificationElementForHistory(db, msg, message.dbId);
			}
		}
		
		return retval;
	}

	/**
	 * Copies the display fields of a message into a history record, works out its click intent,
	 * and saves it when saving is enabled.
	 */
	private Intent saveNotificationElementForHistory(SQLiteDatabase db, final NotificationMessage message, final Long groupId)
	{
		Notification notification= new Notification(); 
		
		notification.setTitle(message.getNotificationPanelTitle());
		notification.setText(message.getNotificationPanelText());
		notification.setNotificationType(message.getNotificationType());
		notification.setBgColor(message.bgColor);
		notification.setTime(message.getTime());
		int iconResource= message.getNotificationIconResource();
		
		// Icons are stored as resource names rather than numeric ids.
		if(iconResource>0)
		{
			notification.setMainIcon(
					getResources().getResourceName(iconResource));
		}
		
		int flagResource= message.getFlagResource();
		if(flagResource>0)
		{
			notification.setSmallIcon(
					getResources().getResourceName(flagResource));
		}

		byte[] intent= message.getIntent();
		Intent notificationClickIntent= null;
		
		// Click intent precedence: stored serialized bytes first, then a class with its flags and
		// bundle, then an intent with the action "taldetra-scheduler.nothing". The returned intent
		// is therefore never null.
		if(intent!=null && intent.length>0)
		{
			notification.setIntent(intent);
			notificationClickIntent= Notification.byteArrayToIntent(intent);
		}
		else if(message.notificationClickIntentClass!=null)
		{
			notificationClickIntent= new Intent(this, message.notificationClickIntentClass);
			notificationClickIntent.addFlags(message.notificationClickIntentFlags);
			notificationClickIntent.putExtras(message.notificationClickIntentBundle);
			notification.setIntent(
					Notification.intentToByteArray(
							notificationClickIntent));
		}
		else
		{
			notificationClickIntent= new Intent("taldetra-scheduler.nothing");
			notification.setIntent(
					Notification.intentToByteArray(
							notificationClickIntent));
		}
		
		if(groupId!=null)
			notification.setGroupId(groupId);
		
		if(saveNotificationFlag)
		{
			// The id returned by save is stored on the message, so grouped elements can refer to
			// it.
			message.dbId= notification.save(db);
		}
		
		return notificationClickIntent;
	}
	
}
