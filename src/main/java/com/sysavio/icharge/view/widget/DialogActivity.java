/*
 * Places a full-screen overlay on top of the app: onCreate inflates a layout and adds it straight
 * through the WindowManager at MATCH_PARENT size. The overlay consumes every touch and the back
 * key is overridden to do nothing, so while this activity runs the user cannot interact with what
 * lies beneath it or leave with back.
 */
package com.sysavio.icharge.view.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysavio.icharge.R;

public class DialogActivity extends AppCompatActivity {

    private View floatingView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ConstraintLayout activity_dialog;
    private ImageView iv_bg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        floatingView = inflater.inflate(R.layout.activity_dialog, null);

        // Both dimensions use MATCH_PARENT so the overlay covers the whole screen.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT

        );
        layoutParams.gravity = Gravity.CENTER;
        // The view is added through the WindowManager, not through setContentView, so the activity
        // itself has no content view.
        windowManager.addView(floatingView, layoutParams);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        // 拦截浮层上的所有触摸事件
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each touch event, so nothing underneath the overlay
                // receives taps.
                return true;
            }
        });
    }


    /**
     * Left empty so the back key does not finish the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
