/*
 * Shows the card payment result screen. The header's back arrow is hidden, and a white "完成" text
 * on the right finishes the activity when tapped.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;

public class SysavioCardPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sysavio_result);

        TextView right_txt = (TextView) findViewById(R.id.textView_right);
        ImageView left_img = (ImageView) findViewById(R.id.imageView_left);

        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("完成");
        right_txt.setTextColor(Color.WHITE);

        // With the left arrow gone, the "完成" text is the only control in the header for leaving
        // this screen.
        left_img.setVisibility(View.GONE);

        right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
