/*
 * Shows the scheduler's stored log in a scrollable text view with a Send button above it that
 * shares the same log text. onCreate loads the entries once through Logger.loadLog and joins them
 * into one string that both the display and the click handler use. The whole layout is built in
 * code.
 */
package com.taldetra.mob.android.scheduler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldetra.mob.android.scheduler.Logger;

import java.util.List;

public class SchedulerLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("TaldeTra Sdk Scheduler Log");
        List<Logger.Entry> entries = Logger.loadLog(this);
        // Final so the anonymous click listener can read it; one entry per line, each followed by
        // a newline.
        final StringBuilder builder = new StringBuilder();
        for (Logger.Entry entry : entries) {
            builder.append(entry.toString()).append("\n");
        }
        // The weight of 1 lets the scroll view fill the height the button leaves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollview = new ScrollView(this);
        scrollview.setLayoutParams(params);
        TextView textView = new TextView(this);
        textView.setText("Scheduler powered by TaldeTra Sdk 0.6/Milano:\n\n" + builder.toString());
        textView.setPadding(3, 3, 3, 3);
        scrollview.addView(textView);

        final Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Log");
                // Only the joined entries are sent, without the header shown on screen.
                emailIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                emailIntent.setType("text/plain");
                startActivity(Intent.createChooser(emailIntent, "Send Log"));

            }
        });
        // Adding the button first puts it above the log.
        linearLayout.addView(send);
        linearLayout.addView(scrollview);
        setContentView(linearLayout);
    }
}
