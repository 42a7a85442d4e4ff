/*
 * Builds a scheduler settings screen in code, turns a cron-style schedule from the launching
 * intent into editable rows, and turns the edited rows back into a schedule when the screen
 * pauses. onCreate reads on/off switches and notification types through MetaDataUtils, creates
 * every row through createPreference, then calls initializePreferences to decode the pattern.
 * Decoding sets the shared fields freqValue, times, mFromHour and mToHour, and applyDatasetChanges
 * then enables rows and writes summaries from them. The picker, list and long-click listeners
 * change the same fields and call applyDatasetChanges again. onPause calls saveAlarm, which picks
 * its encoding from the time-list row's enabled state that applyDatasetChanges left, and sends the
 * result to ScheduledService.
 */
package com.taldetra.mob.android.scheduler.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TimePicker;

import com.taldetra.mob.android.scheduler.ScheduledService;
import com.taldetra.mob.android.scheduler.cron.SchedulingPattern;
import com.taldetra.mob.android.scheduler.cron.ValueMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class SchedulerPreferenceActivity extends PreferenceActivity {
  /**
   * Fallback used when the intent carries no "cron" extra or an empty one. If the hour matcher
   * renders as "8-20/2", initializePreferences decodes it to freqValue "2h", mFromHour 8 and
   * mToHour 20, and saveAlarm re-encodes those as "0 8-20/2 * * " plus the day field.
   */
  static final String DEF_SCHEDULE = "0 8-20/2 * * *";
  
  /**
   * Type tags that createPreference switches on; any other value, null included, produces a plain
   * Preference.
   */
  static final String PREFERENCE_TYPE_CHECKBOX		= "CheckBoxPreference";
  static final String PREFERENCE_TYPE_REPEAT		= "RepeatPreference";
  static final String PREFERENCE_TYPE_LIST		= "ListPreference";

  /**
   * Hour range for the from/to rows, overwritten when the decoded hour field is a range. The
   * minute fields are updated by the pickers, but summaries and saveAlarm use only the hours.
   */
  private int mFromHour = 9, mFromMinutes=0;
  private int mToHour = 20, mToMinutes=0;
  
  private RepeatPreference 	mRepeatPref;
  private ListPreference 	mFrequencyPref;
  private Preference 		mFrom, mTo;
  private CheckBoxPreference mEnabled;
  /**
   * Frequency code: a number followed by "m" or "h", or "s" for specific times. Both
   * applyDatasetChanges and saveAlarm branch on it.
   */
  String freqValue="2h";
  private PreferenceScreen preferenceScreen;
  private SharedPreferences prefs;
  
  /**
   * Layout switches filled in onCreate; they are unboxed in conditions, so they must be set before
   * any other method runs.
   */
  Boolean showDaysOfWeek;	
  Boolean showFrequency; 
  Boolean showWhatTimeFrequency; 
  Boolean showEnabledFromTo;
  Boolean showNotificationSettings;
  String taskClassName;
  
  /**
   * Parallel arrays: notification type i is titled by label i, and its checkbox keys end in "."
   * plus the type.
   */
  String[] notificationTypes;
  String[] notificationTypesLabels;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showDaysOfWeek = MetaDataUtils.getBoolean(this, "SchedulerPreferenceActivity.show.daysOfWeek", true);
    showFrequency = MetaDataUtils.getBoolean(this, "SchedulerPreferenceActivity.show.frequency", true);
    showWhatTimeFrequency = MetaDataUtils.getBoolean(this, "SchedulerPreferenceActivity.show.SelectAtWhatTimes", true);
    showEnabledFromTo = MetaDataUtils.getBoolean(this, "SchedulerPreferenceActivity.show.enabledFromTo", true);
    showNotificationSettings = MetaDataUtils.getBoolean(this, "SchedulerPreferenceActivity.show.notificationSettings", true);
	
    // A missing or blank value leaves notificationTypes null, which later means one notification
    // section with unsuffixed keys.
    String tmp = MetaDataUtils.getString(this, "SchedulerPreferenceActivity.notificationTypes", null);
    if( tmp != null && !"".equals( tmp.trim() )) {
      notificationTypes = tmp.split(",");
      
    }
    // An empty value splits into a one-element array holding "", so the label count is 1 unless
    // labels are given.
    tmp = MetaDataUtils.getString(this, "SchedulerPreferenceActivity.notificationTypesLabels", "");
    notificationTypesLabels = tmp.split(",");
    
    // Generated labels replace all given labels when the counts differ. For example, types "a,b"
    // with no labels give lengths 2 and 1, so the labels become "Notification type: a" and
    // "Notification type: b". A single type with no labels has equal lengths and keeps the label
    // "".
    if( notificationTypes != null && notificationTypesLabels.length != notificationTypes.length ) {
      notificationTypesLabels = new String[notificationTypes.length];
      for( int i = 0; i < notificationTypes.length; i++ ) {
        notificationTypesLabels[i] = "Notification type: " + notificationTypes[i];
      }
    }
    
    preferenceScreen = this.getPreferenceManager().createPreferenceScreen(this);
    this.setPreferenceScreen(preferenceScreen);
    preferenceScreen.setTitle("General Settings");
    
    // The header takes order 0 and the scheduler category order 1, so both sit above every
    // notification category, which uses order 2.
    HeaderPreference hp = new HeaderPreference(this);
    hp.setOrder(0);
    preferenceScreen.addPreference(hp);
    PreferenceCategory pc = new PreferenceCategory(this);
    pc.setTitle("Scheduler Configuration");
    pc.setOrder(1);
    preferenceScreen.addPreference(pc);
    // Only addNotificationSettingSection reads from these preferences, to restore the notification
    // checkboxes.
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    
    /** ENABLED **/
    mEnabled = (CheckBoxPreference) createPreference(PREFERENCE_TYPE_CHECKBOX, 
    												getResourceString(this, "scheduler_preference_activity.enabled.title", "Enabled"), 
    												getResourceString(this, "scheduler_preference_activity.enabled.summary", "Uncheck to disable"), 
    												"cron.enabled", -1, false, null, null, null);
    // This row is not persistent; its checked state comes from the "cron.enabled" intent extra
    // further down.
    pc.addPreference(mEnabled);
    // Counts list positions above the time-list row: header 0, category 1, enabled 2, plus one
    // each for the days and frequency rows. With both shown, the time list lands at ++order = 5;
    // with neither, at 3.
    int order = 2;
    /** DAY OF THE WEEK **/
    if( showDaysOfWeek ) {
      mRepeatPref = (RepeatPreference) createPreference(PREFERENCE_TYPE_REPEAT, 
    									getResourceString(this, "scheduler_preference_activity.daysOfWeek.title", "Days of the week"), 
    									null, "cron.daysofweek", -1, false, null, null, null);
      pc.addPreference(mRepeatPref);
      order++;
    }
    
    /** AT THIS TIMES */
    timeListPreference = (Preference) createPreference(null, 
    												getResourceString(this, "scheduler_preference_activity.atThisTime.title", "At This Times"), 
    												null,
    												"times", -1, false, null, null, null);
    // When a frequency list exists, the time list stays disabled until applyDatasetChanges sees
    // "s" selected.
    if( showFrequency ) {
      // The options text is "label:code" pairs separated by ";". Keys become the visible entries
      // and values the codes, and both arrays come from the same map, so entry i pairs with code
      // i.
      Map<String, String> opts = StringUtils.optionsInteger2map(";", ':', getResourceString(this, "scheduler_preference_activity.frequency", "Every 5 Minutes:5m;" +
      																				"Every 10 Minutes:10m;" +
      																				"Every 15 Minutes:15m;" + 
      																				"Every 30 Minutes:30m;" +
      																				"Every Hour:1h;"+
      																				"Every 2 Hours:2h;"+
      																				"Every 3 Hours:3h;"+
      																				"Every 4 Hours:4h")
      																				);
      String list[] = (String[]) opts.keySet().toArray(new String[opts.keySet().size()]);
      String values[] = (String[])opts.values().toArray(new String[opts.values().size()]);
      
      String entries[] = list;
      String entryValues[] = values;
      
      // Adds one more choice whose code "s" switches the screen to the specific-times mode.
      if( showWhatTimeFrequency ) {
        entries = new String[list.length+1];
        System.arraycopy(list, 0, entries, 0, list.length);
        
        entries[list.length] = getResourceString(this, "scheduler_preference_activity.frequency.summary.selectAtWhatTimes", "Select At what Times");
        
        entryValues = new String[values.length+1];
        System.arraycopy(values, 0, entryValues, 0, values.length);
        entryValues[values.length] = "s";
      }
      
      String sTmp = getResourceString(this, "scheduler_preference_activity.frequency.title", "Frequency");
      mFrequencyPref = (ListPreference) createPreference(PREFERENCE_TYPE_LIST, 
    		  										sTmp,
    		  										null, 
    		  										"cron.daysofweek", -1, false, sTmp, entries, entryValues);
      // Stores the chosen code before re-syncing the rows. Returning true lets the ListPreference
      // accept the new value.
      mFrequencyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
		  freqValue = String.valueOf(newValue);
		  applyDatasetChanges();
		  return true;
		}
      });
      pc.addPreference(mFrequencyPref);
      
      timeListPreference.setEnabled(false);
      order++;
    }

    // Each click opens a picker seeded with the latest time, or 9:00 when the list is empty. The
    // chosen time is appended and the list re-sorted, and picking a time already present adds it a
    // second time.
    timeListPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			new TimePickerDialog(SchedulerPreferenceActivity.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					times.add(new SimpleTime(hourOfDay, minute));
					Collections.sort( times );
					applyDatasetChanges();
				}
			}, getLastHour(), getLastMinute(), DateFormat.is24HourFormat(SchedulerPreferenceActivity.this)).show();
			return false;
		}
		private int getLastHour() {
			return times.size()==0? 9: times.get(times.size()-1).h;
		}

		private int getLastMinute() {
			return times.size()==0? 0: times.get(times.size()-1).m;
		}
	});
    // list position of the time list item (header and category rows included)
    final int timeListPreferencePos = ++order; 
	pc.addPreference(timeListPreference);
	
	
	// These are plain rows; their clicks are recognized by identity in onPreferenceTreeClick.
	if( showEnabledFromTo ) {
	  /** ENABLED FROM **/
      mFrom = (Preference) createPreference(null, 
      												getResourceString(this, "scheduler_preference_activity.enabledFrom.title", "Enabled From..."), 
      												null,
      													"cron.from", -1, false, null, null, null);
      /** ENABLED TO **/
      mTo = (Preference) createPreference(null, 
      												getResourceString(this, "scheduler_preference_activity.enabledTo.title", "Enabled To..."), 
								                    null,
								                    "cron.to", -1, false, null, null, null);
      pc.addPreference(mFrom);
      pc.addPreference(mTo);
	} 
	
	/** NOTIFICATION TYPE **/
	if(showNotificationSettings) {
	  // Without configured types a single section is built, keyed "cron.statusBar", "cron.sound"
	  // and so on, which matches the unsuffixed reads in saveAlarm.
	  if( notificationTypes == null  ) {
        addNotificationSettingSection(null, null);
	  } else {
	    for( int i = 0; i < notificationTypes.length; i++ ) {
          addNotificationSettingSection(notificationTypes[i], notificationTypesLabels[i]);
	    }
	  }
    }
    
    /** RETRIEVE CONFIG **/
    String _cron = getIntent().getStringExtra("cron");
    mEnabled.setChecked( getIntent().getBooleanExtra("cron.enabled", true) );
    
    String title = getIntent().getStringExtra("task.name");
    if( title == null ) {
      title = "Scheduler Configuration";
    } else {
      title += " Configuration";
    }
    Log.i("taldetra-scheduler", "Config Scheduler for: "+title); 
    
    setTitle( title );
    // A long press on the time-list row empties the time list. The position check relies on
    // timeListPreferencePos counting the header and category rows. The from/to rows are added
    // after the time list, so they don't shift it.
    getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if( position == timeListPreferencePos ) {
				times.clear();
				applyDatasetChanges();
				return true;
			}
			return false;
		}
	});
    taskClassName = getIntent().getStringExtra("task.class");
    // Both null and "" fall back to DEF_SCHEDULE, so SchedulingPattern always receives a non-empty
    // string.
    if ( _cron == null || _cron.length() == 0 ) {
      _cron = DEF_SCHEDULE;
    }
    
    // Must run last: it ends in applyDatasetChanges, which touches the frequency, time-list and
    // from/to rows created above.
    initializePreferences(new SchedulingPattern(_cron));
  }

/**
 * Adds one category with four checkboxes whose keys carry the type postfix. Sound, vibrate and LED
 * depend on the status-bar box, so they grey out when it is unchecked. Each box takes its stored
 * shared-preference value, or else the meta-data default.
 */
private void addNotificationSettingSection(String nType, String nLabel) {
  String nTypeSpecificPostfix = nType == null ? "" : "."+nType;
  
  PreferenceCategory pc = new PreferenceCategory(this);
  if( nType == null ) {
    pc.setTitle("Notification options");
  } else {
    pc.setTitle(nLabel+" Options");
  }
  pc.setOrder(2);
  preferenceScreen.addPreference(pc);
  
  /** STATUS BAR **/
  CheckBoxPreference statusBar = (CheckBoxPreference) createPreference(PREFERENCE_TYPE_CHECKBOX, 
								nLabel == null ?  getResourceString(this, "scheduler_preference_activity.notification_type.enabled.title", "Status bar Notification") : nLabel, 
								getResourceString(this, "scheduler_preference_activity.notification_type.enabled.summary", "Enable notifications in the status bar when new notification arrives"), 
								"cron.statusBar"+nTypeSpecificPostfix, -1, false, null, null, null);
  pc.addPreference(statusBar);
  
  /** SOUND **/
  CheckBoxPreference sound = (CheckBoxPreference) createPreference(PREFERENCE_TYPE_CHECKBOX, 
								getResourceString(this, "scheduler_preference_activity.sound.title", "Sound"), 
								getResourceString(this, "scheduler_preference_activity.sound.summary", "Also play sound when notification arrives"), 
								"cron.sound"+nTypeSpecificPostfix, -1, false, null, null, null);
  pc.addPreference(sound);
  sound.setDependency(statusBar.getKey());
  
  /** VIBRATE **/
  CheckBoxPreference vibrate = (CheckBoxPreference) createPreference(PREFERENCE_TYPE_CHECKBOX, 
		  						getResourceString(this, "scheduler_preference_activity.vibrate.title", "Vibrate"),
								getResourceString(this, "scheduler_preference_activity.vibrate.summary", "Also vibrate when notification arrives"), 
								"cron.vibrate"+nTypeSpecificPostfix, -1, false, null, null, null);
  pc.addPreference(vibrate);
  vibrate.setDependency(statusBar.getKey());
  
  /** LED **/
  CheckBoxPreference led = (CheckBoxPreference) createPreference(PREFERENCE_TYPE_CHECKBOX, 
								getResourceString(this, "scheduler_preference_activity.led.title", "Led"), 
								getResourceString(this, "scheduler_preference_activity.led.summary", "Also blink led when notification arrives"), 
								"cron.led"+nTypeSpecificPostfix, -1, false, null, null, null);
  pc.addPreference(led);
  led.setDependency(statusBar.getKey());
  
  // Defaults are "name=enabled|disabled" pairs, looked up first under a type-specific meta-data
  // name. With the built-in string, only the status-bar box starts checked when nothing is stored
  // under its key.
  Map<String,String> defaultValues = StringUtils.optionsInteger2map(",", '=', 
                     MetaDataUtils.getString(this, "SchedulerPreferenceActivity.notificationTypes.defaultSettings" + ( nType == null ? "" :  "."+nType ),
                                            "statusBar=enabled,vibrate=disabled,led=disabled,sound=disabled"));
  
  led.setChecked(prefs.getBoolean("cron.led"+nTypeSpecificPostfix, "enabled".equals(defaultValues.get("led"))  ) ); 
  sound.setChecked(prefs.getBoolean("cron.sound"+nTypeSpecificPostfix, "enabled".equals(defaultValues.get("sound"))  ) );
  vibrate.setChecked(prefs.getBoolean("cron.vibrate"+nTypeSpecificPostfix, "enabled".equals(defaultValues.get("vibrate"))  ) );
  statusBar.setChecked(prefs.getBoolean("cron.statusBar"+nTypeSpecificPostfix, "enabled".equals(defaultValues.get("statusBar"))  ) );
}
  
  /**
   * Specific run times, kept sorted by the callers that add to the list. They are filled by
   * initializePreferences and the picker, emptied by the long press, and encoded by saveAlarm.
   */
  Preference timeListPreference;
  final ArrayList<SimpleTime> times = new ArrayList<SchedulerPreferenceActivity.SimpleTime>();	  

  /**
   * Ordered by hour, then minute, so 8:30 sorts before 9:00 and 9:00 before 9:15.
   */
  static class SimpleTime implements Comparable<SimpleTime> {
	  Integer h,m; 
	  public SimpleTime(int h, int m) {
		this.h = h;
		this.m = m;
	  }
	  @Override
	  public String toString() {
		return TimeUtils.formatTime(h, m);
	  }
	@Override
	public int compareTo(SimpleTime another) {
	  int result = h.compareTo(another.h);
	  if( result == 0 ) {
      result = m.compareTo(another.m);
	  }
      return result;
	}
  }
  
  
	 
  /**
   * The from/to pickers open on the current values and re-sync the rows once a time is set. Every
   * click, including these, is still passed on to the superclass.
   */
  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
	if( preference == mFrom ) {
      new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
 		@Override
 		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
 			mFromHour = hourOfDay;
 			mFromMinutes = minute;
 			applyDatasetChanges();
 		}
 	  }, mFromHour, mFromMinutes, DateFormat.is24HourFormat(SchedulerPreferenceActivity.this)).show();
      
      
    } else if( preference == mTo ) {
      new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
 		@Override
 		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
 			mToHour = hourOfDay;
 			mToMinutes = minute;
 			applyDatasetChanges();
 		}
 	  }, mToHour, mToMinutes, DateFormat.is24HourFormat(SchedulerPreferenceActivity.this)).show();
      
	}
	return super.onPreferenceTreeClick(preferenceScreen, preference);
  }

  @Override
  protected void onPause() {
    // The schedule is sent on every pause, before the superclass call, so leaving the screen by
    // any route saves it.
    startService(saveAlarm());
    super.onPause();
  }

  /**
   * Syncs rows from freqValue, times and the hour range in three modes. With from/to shown but no
   * frequency list, freqValue is forced to "s" and only the range rows are active. Otherwise "s"
   * enables the time list and disables the range. Any other code disables the time list and
   * enables the range.
   */
  private void applyDatasetChanges() {
	if( showFrequency ) {
      mFrequencyPref.setValue(freqValue);
	} else {
	  freqValue = "s";
	}
	// This case comes first, so the forced "s" doesn't reach the specific-times branch. saveAlarm
	// then sees the time list disabled and writes, for example, "0 9-20 * * *".
	if( showEnabledFromTo && !showFrequency) {
	  timeListPreference.setEnabled(false);
	  mFrom.setEnabled(true);
	  mTo.setEnabled(true);
	} else  if( freqValue.equals("s") ) {
	  if( showFrequency ) {
	    mFrequencyPref.setSummary(getResourceString(this, "scheduler_preference_activity.frequency.summary.atSpecificTime", "At Specific Times"));
      }
	  timeListPreference.setEnabled(true);
	  
	  if( showEnabledFromTo ) {
	    mFrom.setEnabled(false);
        mTo.setEnabled(false);
	  }
	  if( times.isEmpty() ) {
		timeListPreference.setSummary( getResourceString(this, "scheduler_preference_activity.atThisTime.summary.clickToSelectWhatTime", "Click to select what time") );
	  } else {
	    timeListPreference.setSummary( times.toString() + " " +  getResourceString(this, "scheduler_preference_activity.atThisTime.summary.clickToAddLongClickToReset", "click to add, long click to reset") );
	  }
	} else { // freq value!=s 
		// Strips the one-letter suffix to get the count, so "15m" gives 15 and the summary "Every
		// 15 Minutes". Any suffix other than "m" is shown as hours.
		final int valueInt = Integer.parseInt( freqValue.substring(0, freqValue.length()-1) );
		if( freqValue.endsWith("m")) {
          mFrequencyPref.setSummary(getResourceString(this, "scheduler_preference_activity.frequency.summary.every", "Every") + " " + valueInt + " " +  getResourceString(this, "scheduler_preference_activity.frequency.summary.minutes", "Minutes"));
		} else {
          mFrequencyPref.setSummary(getResourceString(this, "scheduler_preference_activity.frequency.summary.every", "Every") + " " + valueInt + " " +  getResourceString(this, "scheduler_preference_activity.frequency.summary.hours", "Hours")); 
		}
		timeListPreference.setEnabled(false);
		if( showEnabledFromTo ) {
		  mFrom.setEnabled(true);
   		  mTo.setEnabled(true);
		}
		timeListPreference.setSummary(getResourceString(this, "scheduler_preference_activity.atThisTime.summary", "Run 1,2,3... times a day. Choose Frequency > Select Times to enable") );		
	}
	// Summaries show whole hours only; the picked minutes are shown as 0.
	if( showEnabledFromTo ) {
	  mFrom.setSummary( getResourceString(this, "scheduler_preference_activity.enabledFrom.summary", "From") + " " + TimeUtils.formatTime(mFromHour, 0));
      mTo.setSummary( getResourceString(this, "scheduler_preference_activity.enabledTo.summary", "To") + " " + TimeUtils.formatTime(mToHour, 0));
	}
  }

  /**
   * Decodes the schedule into the row state, then re-syncs the rows through applyDatasetChanges.
   */
  private void initializePreferences(SchedulingPattern sp) {
    
	if( showDaysOfWeek ) {  
		// Only the first day-of-week matcher is read. Slot i takes cron day i+1 and slot 6 takes
		// cron day 0, so when saved back, slot 6 is written as 7.
		ValueMatcher dayOfWeekMatcher = sp.dayOfWeekMatchers.get(0);
	    RepeatPreference.DaysOfWeek daysOfWeek = new RepeatPreference.DaysOfWeek(0);
	    daysOfWeek.set(0, dayOfWeekMatcher.match(1));
	    daysOfWeek.set(1, dayOfWeekMatcher.match(2));
	    daysOfWeek.set(2, dayOfWeekMatcher.match(3));
	    daysOfWeek.set(3, dayOfWeekMatcher.match(4));
	    daysOfWeek.set(4, dayOfWeekMatcher.match(5));
	    daysOfWeek.set(5, dayOfWeekMatcher.match(6));
	    daysOfWeek.set(6, dayOfWeekMatcher.match(0));
	    mRepeatPref.setDaysOfWeek(daysOfWeek);
	}
	
    // When from/to is shown without the frequency list, only the hour range is decoded.
    if( !showEnabledFromTo || showFrequency ) {
	    // A single hour matcher plus a "/" anywhere in the pattern is read as frequency mode;
	    // anything else is read as a list of specific times.
	    if( sp.hourMatchers.size() <= 1 && sp.toString().contains("/") ) {
	    	String minuteFormat = sp.minuteMatchers.get(0).asString();
	        String hourFormat = sp.hourMatchers.get(0).asString();
	        if( minuteFormat.contains("/")) {
	        	String sValueInt = minuteFormat.substring( minuteFormat.indexOf("/")+1, minuteFormat.length());
	        	int valueInt = Integer.parseInt( sValueInt );
	        	freqValue = valueInt+"m";
	        } else if( hourFormat.contains("/")) {
	        	String sValueInt = hourFormat.substring( hourFormat.indexOf("/")+1, hourFormat.length());
	        	int valueInt = Integer.parseInt( sValueInt );
	        	freqValue = valueInt+"h";
	        }
	      
	        // An hour field such as "8-20/2" gives from 8 and to 20; "8-20" without a step ends
	        // the "to" value at the string's end.
	        if( !hourFormat.startsWith("*") ) {
	        	int from = Integer.parseInt( hourFormat.substring(0,hourFormat.indexOf("-")) );
	        	mFromHour = from;
	        	
	        	int to = hourFormat.indexOf("/") == -1 ? hourFormat.length() : hourFormat.indexOf("/");
	        	to = Integer.parseInt( hourFormat.substring(hourFormat.indexOf("-")+1,to) );
	        	mToHour = to;
	        }
	    } else {
	    	// Hour and minute matchers are paired by index, and each must render as a single
	    	// number for parseInt.
	    	freqValue = "s";
	      for( int i = 0; i < sp.hourMatchers.size(); i++ ) {
	    	times.add(new SimpleTime( Integer.parseInt(sp.hourMatchers.get(i).asString()), Integer.parseInt(sp.minuteMatchers.get(i).asString()) ) );
	      }
	      Collections.sort( times );
	    }
    } else {
        // The hour range is read from an hour field of the form "a-b" or "a-b/n".
        String hourFormat = sp.hourMatchers.get(0).asString();
        // The "-" check keeps a single hour value from reaching substring with index -1.
        if( !hourFormat.startsWith("*") && hourFormat.contains("-") ) {
        	mFromHour = Integer.parseInt( hourFormat.substring(0,hourFormat.indexOf("-")) );
        	int to = hourFormat.indexOf("/") == -1 ? hourFormat.length() : hourFormat.indexOf("/");
        	mToHour = Integer.parseInt( hourFormat.substring(hourFormat.indexOf("-")+1,to) );
        }
    }
    applyDatasetChanges();
  }

  /**
   * Encodes the rows as a schedule and packs it with the enabled flag, the task class and the
   * notification flags into a ScheduledService intent.
   */
  private Intent saveAlarm() {
	StringBuilder sbcron=new StringBuilder();
	// Specific-times mode writes one "m h * * days" entry per time, joined with "|". For example,
	// 9:30 and 14:00 on days 1 and 3 give "30 9 * * 1,3|0 14 * * 1,3". An empty list first gets
	// 9:00 added to times itself.
	if( timeListPreference.isEnabled() ) {
		if( times.isEmpty() ) {
			times.add(new SimpleTime(9, 0));
		}
		for( SimpleTime item : times ) {
			if (sbcron.length() > 0) {
			  sbcron.append("|");
			}
			sbcron.append(item.m);
			sbcron.append(" ");
			sbcron.append(item.h);
			sbcron.append(" * * ");
			appendDaysOfWeek(sbcron);
		}
	} else {
	  if( freqValue.endsWith("m") ) {
	    if( "5m".equals(freqValue) ) {
			sbcron.append("*/5 ");
		} else if( "10m".equals(freqValue) ) {
			sbcron.append("*/10 ");
		} else if( "15m".equals(freqValue) ) {
			sbcron.append("*/15 ");
		} else if( "20m".equals(freqValue) ) {
			sbcron.append("*/20 ");
		} else if( "30m".equals(freqValue) ) {
			sbcron.append("*/30 ");
		}
	  } else {
	    sbcron.append("0 ");  
	  }
	  	if( showEnabledFromTo ) {
		  sbcron.append( mFromHour );
		  sbcron.append("-");
		  sbcron.append( mToHour );
	  	} else {
	  	  sbcron.append(" *");
	  	}
	  	
	  	// Only 1, 2, 3, 4, 6 and 8 hours produce a step; other hour codes leave the hour field
	  	// without one.
	  	if( freqValue.endsWith("h") ) {
	  		if( "1h".equals(freqValue) ) {
	  			sbcron.append("/1 ");
	  		} else if( "2h".equals(freqValue) ) {
	  			sbcron.append("/2 ");
	  		} else if( "3h".equals(freqValue) ) {
	  			sbcron.append("/3 ");
	  		} else if( "4h".equals(freqValue) ) {
	  			sbcron.append("/4 ");
	  		} else if( "6h".equals(freqValue) ) {
	  			sbcron.append("/6 ");
	  		} else if( "8h".equals(freqValue) ) {
	  			sbcron.append("/8 ");
	  		} else {
	  			sbcron.append(" ");
	  		}
	  	} else {
	  		sbcron.append(" ");  
	  	}
	  	sbcron.append("* * ");	
	  	appendDaysOfWeek(sbcron);
	}
    
    // The extra names mirror what onCreate reads back, plus "save". The notification extras reuse
    // the checkbox keys, so findPreference depends on the sections built in onCreate with the same
    // keys.
    Intent i = new Intent(this, ScheduledService.class);
    i.putExtra("save", true);
    i.putExtra("cron", sbcron.toString());
    i.putExtra("cron.enabled", mEnabled.isChecked());
    i.putExtra("task.class", taskClassName);
    
    if( this.showNotificationSettings ) {
      if( notificationTypes != null ) {
        i.putExtra("notificationTypes", notificationTypes);
        for( int n = 0; n < notificationTypes.length; n++ ) {
          String prefName = "cron.statusBar." + notificationTypes[n];
          CheckBoxPreference cb = (CheckBoxPreference) preferenceScreen.findPreference(prefName);
          i.putExtra(prefName, cb.isChecked());
          
          prefName = "cron.vibrate." + notificationTypes[n];
          cb = (CheckBoxPreference) preferenceScreen.findPreference(prefName);
          i.putExtra(prefName, cb.isChecked());
          
          prefName = "cron.led." + notificationTypes[n];
          cb = (CheckBoxPreference) preferenceScreen.findPreference(prefName);
          i.putExtra(prefName, cb.isChecked());
          
          prefName = "cron.sound." + notificationTypes[n];
          cb = (CheckBoxPreference) preferenceScreen.findPreference(prefName);
          i.putExtra(prefName, cb.isChecked());
        }
      } else {
        i.putExtra("cron.statusBar", ((CheckBoxPreference) preferenceScreen.findPreference("cron.statusBar")).isChecked());
        i.putExtra("cron.vibrate",  ((CheckBoxPreference) preferenceScreen.findPreference("cron.vibrate")).isChecked());
        i.putExtra("cron.led",      ((CheckBoxPreference) preferenceScreen.findPreference("cron.led")).isChecked());
        i.putExtra("cron.sound",    ((CheckBoxPreference) preferenceScreen.findPreference("cron.sound")).isChecked());
      }
    }
    return i;
  }
  
  /**
   * Writes checked slot i as day i+1, comma-separated; slots 0 and 4 give "1,5". When no day is
   * checked, or the days row is hidden, it writes "*".
   */
  private void appendDaysOfWeek(StringBuilder sbcron) {
	StringBuffer sb = new StringBuffer();
	boolean[] daysOfWeek = new boolean[]{};
	if( this.showDaysOfWeek ) {
	  daysOfWeek = mRepeatPref.getDaysOfWeek().getBooleanArray();
	}
    for(int i = 0; i < daysOfWeek.length; i++ ) {
      if( daysOfWeek[i]) {
        sb.append( i+1 ).append(",");
      }
    }
    // Removes the trailing comma left by the loop.
    if (sb.length() > 0) {
      sb.delete(sb.length() - 1, sb.length());
    } 
    if (sb.length() == 0) {
      sb.append("*");
    }
    sbcron.append(sb.toString());
  }

  /**
   * An order of -1 keeps the default ordering. The entries, values and dialog title are applied
   * only to list rows, and persistent=false keeps the row from storing its own value.
   */
  private Preference createPreference(String preferenceType, String title, String summary, String key, int order, boolean persistent, CharSequence dialogTitle, CharSequence[] entries, CharSequence[] entryValues) {
	Preference preference;
	
	if( PREFERENCE_TYPE_CHECKBOX.equals(preferenceType) ) {
	  preference = new CheckBoxPreference(this);
	} else if( PREFERENCE_TYPE_REPEAT.equals(preferenceType) ) {
	  preference = new RepeatPreference(this, null);
	} else if( PREFERENCE_TYPE_LIST.equals(preferenceType) ) {
	  preference = new ListPreference( this );
	  ListPreference pref = (ListPreference) preference;
      pref.setEntries(entries);
      pref.setDialogTitle(dialogTitle);
      pref.setEntryValues(entryValues);
	} else {
	  preference = new Preference(this);	
	}
	 
    preference.setKey(key);
    if(order != -1 ) {
      preference.setOrder(order);
    }
    preference.setTitle(title);
    preference.setSummary(summary);
    preference.setPersistent(persistent);
  	return preference;
  }
  
  /**
   * Looks up a string resource by name in the app package. A missing name gives id 0, whose lookup
   * throws, so the catch returns defaultValue.
   */
  protected static String getResourceString(Context ctx, String name, String defaultValue) {
	try {
      int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
      return ctx.getResources().getString(id);
	} catch(Exception e ) {
	  return defaultValue;
	}
  }
	
}
