/*
 * A holder with no behaviour; its package-private fields are set and read by other classes of this
 * package.
 */
package com.taldetra.mob.android.scheduler.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one NotificationHistoryActivity row.
 */
class ViewHolder {
	View row;
	View container;
	TextView title, text, time;
	ImageView mainIcon, smallIcon;
}
