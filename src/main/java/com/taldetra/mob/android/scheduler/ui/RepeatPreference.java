/*
 * A dialog preference with a committed day set and a working copy. The dialog's check boxes edit
 * the copy; closing the dialog either commits the copy and refreshes the summary, or throws the
 * copy away. Days are a seven-bit mask whose bit order follows names(), so a check box index is
 * also a bit index.
 */
package com.taldetra.mob.android.scheduler.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.text.DateFormatSymbols;

/**
 * Days-of-the-week preference: a dialog with a check box per weekday, Monday first. Its summary
 * lists the chosen days. It keeps its value itself; nothing is persisted.
 */
public class RepeatPreference extends DialogPreference {

	private final DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
	private final DaysOfWeek mNewDaysOfWeek = new DaysOfWeek(0);

	public RepeatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSummary(mDaysOfWeek.toString());
	}

	public void setDaysOfWeek(DaysOfWeek daysOfWeek) {
		// Copies the mask value, so later changes to the caller's object do not reach this
		// preference.
		mDaysOfWeek.mDays = daysOfWeek.mDays;
		mNewDaysOfWeek.mDays = daysOfWeek.mDays;
		setSummary(mDaysOfWeek.toString());
	}

	public DaysOfWeek getDaysOfWeek() {
		// Returns the committed object itself, not a copy.
		return mDaysOfWeek;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setMultiChoiceItems(DaysOfWeek.names(), mNewDaysOfWeek.getBooleanArray(),
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						mNewDaysOfWeek.set(which, isChecked);
					}
				});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			mDaysOfWeek.mDays = mNewDaysOfWeek.mDays;
			setSummary(mDaysOfWeek.toString());
		} else {
			// Cancelling resets the working copy, so the next dialog shows the committed days
			// again.
			mNewDaysOfWeek.mDays = mDaysOfWeek.mDays;
		}
	}

	/**
	 * A set of weekdays as a bit mask, bit 0 Monday to bit 6 Sunday.
	 */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public void set(int day, boolean set) {
			if (set) {
				// day runs from 0 for Monday to 6 for Sunday; setting 0 and then 2 on an empty set
				// gives the mask 5.
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public boolean[] getBooleanArray() {
			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) {
				ret[i] = (mDays & (1 << i)) != 0;
			}
			return ret;
		}

		static String[] names() {
			String[] weekdays = new DateFormatSymbols().getWeekdays();
			String[] ret = new String[7];
			// For example, i = 0 reads weekdays[2], Monday, and i = 6 reads weekdays[7 % 7 + 1] =
			// weekdays[1], Sunday.
			for (int i = 0; i < 7; i++) {
				// Calendar numbers the days from Sunday = 1; index 0 here is Monday.
				ret[i] = weekdays[(i + 1) % 7 + 1];
			}
			return ret;
		}

		/**
		 * "Every day" when no day or all days are chosen, as the saved pattern then runs daily.
		 */
		@Override
		public String toString() {
			// Only the low seven bits count here.
			if ((mDays & 0x7f) == 0 || (mDays & 0x7f) == 0x7f) {
				return "Every day";
			}
			StringBuilder sb = new StringBuilder();
			String[] names = names();
			for (int i = 0; i < 7; i++) {
				if ((mDays & (1 << i)) != 0) {
					sb.append(sb.length() > 0 ? ", " : "").append(names[i]);
				}
			}
			return sb.toString();
		}
	}
}
