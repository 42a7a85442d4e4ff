/*
 * Shows a countdown while charging starts, then passes the charging-session extras on to the next
 * screen. onCreate binds the views before initData, because initData starts animations on those
 * views and schedules the first two handler messages. Message 100 counts down once a second and
 * message 200 changes the reminder text every two seconds, and each one schedules itself again.
 * When the count passes zero, both loops stop and the activity opens NewChargeringActivity3 and
 * finishes; onDestroy clears the animations and any pending messages.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * 启动中
 */
public class NewChargeringActivity2 extends NewBaseActivity {
    ImageView iv_bg, iv_progress_bg,tv_2;
    TextView tv_progress, tv_remind;
    Animation animation_rotate, animation_alpha;

    String tmpSerialNumber;
    String tmpCardUserID;
    String deviceNo;
    String operatorId;

    /**
     * Countdown start value: the screen shows 5 down to 0, so the handoff happens on the sixth
     * tick, about six seconds in.
     */
    int progress = 5;
    /**
     * Index of the next reminder: starting at 1 shows remind[1], then remind[2], then remind[0],
     * and repeats.
     */
    int num=1;

    String[] remind = new String[]{"启动阶段请勿拔枪，避免充电异常及安全隐患。","请远离充电桩放置易燃易爆物品、化学品及可燃汽体等危险物品。","天气寒冷可能影响充电效率，请耐心等待。"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chargering2);
        initView();
        initData();
    }

    private void initData() {
        tmpSerialNumber = getIntent().getStringExtra("serialNumber");
        tmpCardUserID = getIntent().getStringExtra("cardUserID");
        deviceNo = getIntent().getStringExtra("poleCode");
        operatorId = getIntent().getStringExtra("operatorId");


        animation_rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_round);
        animation_alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        iv_bg.startAnimation(animation_alpha);
        iv_progress_bg.startAnimation(animation_rotate);
        tv_2.startAnimation(animation_alpha);
        // The first countdown tick comes after one second and the first reminder change after two.
        handler.sendEmptyMessageDelayed(100, 1000);
        handler.sendEmptyMessageDelayed(200, 2000);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("充电启动中");
        setBaseTitleColor(Color.WHITE);
        setBg(Color.parseColor("#FF18273A"));

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_progress_bg = (ImageView) findViewById(R.id.iv_progress_bg);
        tv_2 = (ImageView) findViewById(R.id.tv_2);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_remind = (TextView) findViewById(R.id.tv_remind);


    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    tv_progress.setText("" + (progress--));
                    // This is scheduled before the check, so the removeMessages below has to
                    // cancel the tick it just queued.
                    handler.sendEmptyMessageDelayed(100, 1000);
                    // progress is post-decremented, so after "0" is shown it is -1, which starts
                    // the handoff.
                    if (progress < 0) {
                        handler.removeMessages(100);
                        handler.removeMessages(200);
                        // Passes on the same four extras that initData read from the starting
                        // intent.
                        Intent mIntent = new Intent(NewChargeringActivity2.this,NewChargeringActivity3.class);
                        mIntent.putExtra("serialNumber", tmpSerialNumber);
                        mIntent.putExtra("cardUserID", tmpCardUserID);
                        mIntent.putExtra("poleCode", deviceNo);
                        mIntent.putExtra("operatorId", operatorId);
                        startActivity(mIntent);
                        finish();
                    }
                    break;
                case 200:
                    tv_remind.setText(remind[num++]);
                    // Resets num to 0 when it reaches 3, the array length, so the next index stays
                    // in range.
                    if (num==3){
                        num=0;
                    }
                    handler.sendEmptyMessageDelayed(200, 2000);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iv_bg.clearAnimation();
        iv_progress_bg.clearAnimation();
        tv_2.clearAnimation();
        // Removes any pending tick or reminder so handleMessage never runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);

    }
}
