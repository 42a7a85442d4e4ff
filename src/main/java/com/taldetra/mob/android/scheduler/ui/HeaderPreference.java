/*
 * Builds a non-persistent preference row that serves as a header: a vertical layout holding a bold
 * orange line of text and, by default, a smaller blue second line. Whether the second line appears
 * comes from the boolean application meta-data flag read through MetaDataUtils.getBoolean, which
 * defaults to false when the key is absent. Only when that second line is shown does tapping the
 * row open a cancelable dialog. The dialog's neutral button starts a view intent for a web address
 * that carries the host app's package name.
 */
package com.taldetra.mob.android.scheduler.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.Preference;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class HeaderPreference extends Preference {

    public HeaderPreference(Context context) {
        super(context);
        // The row stores no setting, so nothing is written to shared preferences when it changes.
        setPersistent(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        LinearLayout ll = new LinearLayout(getContext());

        // One params object is shared by both text views, so changing it affects both lines; with
        // wrap_content plus horizontal centre gravity each line sits centred in the vertical
        // layout.
        final LayoutParams llParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_HORIZONTAL;
        llParams.weight = 1.0f;
        
        // Padding values are raw pixels, so the visible inset changes with screen density.
        ll.setPadding(15, 5, 10, 5);

        ll.setOrientation(LinearLayout.VERTICAL);

        //
        // top
        //
        TextView view = new TextView(getContext());
        view.setText(getTitle());
        // The single-argument setTextSize takes scaled pixels, so the size follows the user's font
        // scale setting.
        view.setTextSize(18);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setLayoutParams(llParams);
        view.setTextColor(Color.parseColor("#FABE53"));
        view.setText("Powered by TaldeTra SDK");
        
        ll.addView(view);

        // A missing key, or meta-data that cannot be read, gives the default false, so the full
        // two-line header with click behaviour is what appears unless the manifest sets the flag
        // to true.
        if (!MetaDataUtils.getBoolean(getContext(), "SchedulerPreferenceActivity.showSlimHeader", false)) {
            //
            // bottom
            //
            view = new TextView(getContext());
            view.setText(getTitle());
            view.setTextSize(14);
            view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setTextColor(Color.parseColor("#53B9FA"));
            view.setLayoutParams(llParams);
            view.setText("Android Developer? Add TaldeTra SDK to your App for free. Click to learn more.");
            
            ll.addView(view);
    
            // 
            // on click
            //
            ll.setId(999);
            // The listener is registered only in this branch, so a slim header does nothing when
            // tapped.
            setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference p) {
                    new AlertDialog.Builder(getContext())
                        .setCancelable(true)
                        .setTitle("TaldeTra SDK")
                        .setMessage("TaldeTra SDK for Android developers allow you to schedule a background task within minutes and gives you advanced notifications settings.\n\nThe SDK is free to use and also gives you free real-time analytics about your App.\n\nLearn more at\n http://hub.scheduler-sdk.example")
                        .setNeutralButton("go to scheduler-sdk.example", new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The host app's package name is put into the query string of the
								// address that opens.
								getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://hub.scheduler-sdk.example/m/sdk?utm_source=app&utm_medium=" + getContext().getPackageName() + "&utm_campaign=sdkconfig")));								
							}
						})
                        .setPositiveButton("Close", null)
                        .create().show();
                    // Returning true marks the click as handled, so the default preference click
                    // handling does not run.
                    return true;
                }
            });
        }
		return ll;
    }
}
