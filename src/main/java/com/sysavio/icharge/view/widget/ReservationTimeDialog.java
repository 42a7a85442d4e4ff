/*
 * Bottom-sheet dialog for choosing a reservation hour and minute between now and now plus a number
 * of minutes, reporting a "date HH:mm:00" string to a caller-supplied listener. builder() must run
 * first, since it inflates the views and creates the Dialog; initTime then fills the hour picker
 * and precomputes three minute label arrays, and show() displays the dialog. Hour picker changes
 * and the today/tomorrow taps choose among those arrays through initMinute and set type through
 * changeDay. Submit rebuilds the timestamp from the selected labels and the date label of the
 * chosen day.
 */
package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.BindCarActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReservationTimeDialog implements View.OnClickListener {
    private Context context;

    private Dialog dialog;
    private Display display;
    private onClickListener listener;
    private ConstraintLayout lLayout_bg;
    private Button btn_submit;
    private NumberPicker hourPicker, minutePicker;
    private TextView tv_today, tv_today_time, tv_tomorrow, tv_tomorrow_time;
    private LinearLayout layout_today, layout_tomorrow;
    /**
     * 0 selects today's date label for submit, 1 tomorrow's.
     */
    private int type = 0;
    /**
     * Minutes of the first listed hour, from the current minute onward.
     */
    private String[] startTime;
    /**
     * Sixty labels "00分".."59分" for hours strictly between the first and the last.
     */
    private String[] minuteTime;
    /**
     * Minutes of the last listed hour, from "00分" through the end minute.
     */
    private String[] endTime;
    /**
     * Count of start-day hours, equal to the picker index of the first next-day hour when midnight
     * is crossed.
     */
    private int size = 0;

    public ReservationTimeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Assigns every view and the Dialog, so it precedes all other calls. The window sits
     * bottom-left with zero offset and the content root takes the display width.
     */
    public ReservationTimeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_reservationtime, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (ConstraintLayout) view.findViewById(R.id.layout_item);
        hourPicker = (NumberPicker) view.findViewById(R.id.hourPicker);
        minutePicker = (NumberPicker) view.findViewById(R.id.minutePicker);
        tv_today = (TextView) view.findViewById(R.id.tv_today);
        tv_today_time = (TextView) view.findViewById(R.id.tv_today_time);
        tv_tomorrow = (TextView) view.findViewById(R.id.tv_tomorrow);
        tv_tomorrow_time = (TextView) view.findViewById(R.id.tv_tomorrow_time);
        // With wrapping off, the hour listener's forward/backward tests on oldVal and newVal match
        // real scroll direction.
        hourPicker.setWrapSelectorWheel(false);
        minutePicker.setWrapSelectorWheel(false);
        layout_today = (LinearLayout) view.findViewById(R.id.layout_today);
        layout_tomorrow = (LinearLayout) view.findViewById(R.id.layout_tomorrow);
        layout_today.setOnClickListener(this);
        layout_tomorrow.setOnClickListener(this);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        Window mDialogWindow = dialog.getWindow();
        mDialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();

        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        mDialogWindow.setAttributes(lp);

        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * target is minutes from now and the end is expected on the same or the next day. At 23:30
     * with target 60, the hours are "23时", "00时", size is 1, startTime is "30分".."59分" and endTime
     * is "00分".."30分".
     */
    public ReservationTimeDialog initTime(int target) {
        //获取需要的时间元素
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH-mm");
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 1000 * 60 * target;
        String startTime = sf.format(start);
        String endTime = sf.format(end);
        String startDate = startTime.split(" ")[0];
        String endDate = endTime.split(" ")[0];
        String startHour = startTime.split(" ")[1].split("-")[0];
        String startMinute = startTime.split(" ")[1].split("-")[1];
        String endHour = endTime.split(" ")[1].split("-")[0];
        String endMinute = endTime.split(" ")[1].split("-")[1];
        tv_today_time.setText(startDate);
        tv_tomorrow_time.setText(endDate);

        //转换成数字类型
        int startHours = Integer.parseInt(startHour);
        int endHours = Integer.parseInt(endHour);

        //判断是否是同一天，差几小时
        int tempHour = endHours;
        boolean isHaveEndDate = false;
        // Different dates cap the start day at 23 and then append the next day's hours 0 through
        // the end hour; the same date hides the tomorrow tab.
        if (startDate.equals(endDate)) {
            layout_tomorrow.setVisibility(View.GONE);
        } else {
            tempHour = 23;
            isHaveEndDate = true;
        }
        ArrayList<String> hourList = new ArrayList<>();
        // E.g. 09:10 to 11:40 on one day gives size 3: "09时", "10时", "11时".
        size = tempHour - startHours + 1;
        LogUtils.d("size:" + size);
        for (int i = 0; i < size; i++) {
            if ((startHours + i) < 10) {
                hourList.add("0" + (startHours + i) + "时");
            } else {
                hourList.add((startHours + i) + "时");
            }
        }
        //不是同一天将小时列表延长至下一日
        if (isHaveEndDate) {
            for (int i = 0; i < endHours + 1; i++) {
                if (i < 10) {
                    hourList.add("0" + i + "时");
                } else {
                    hourList.add(i + "时");
                }
            }
        }
        hourPicker.setDisplayedValues(hourList.toArray(new String[hourList.size()]));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hourList.size() - 1);

        int startCount = 0;
        // Only when start and end share hour and date does the first hour end at the end minute:
        // 09:10 to 09:40 gives 40 - 10 + 1 = 31 labels; 09:10 to 11:40 gives 60 - 10 = 50.
        if (startHour.equals(endHour) && startDate.equals(endDate)) {
            startCount = Integer.parseInt(endMinute) - Integer.parseInt(startMinute) + 1;
        } else {
            startCount = 60 - Integer.parseInt(startMinute);
        }

        this.startTime = new String[startCount];
        for (int i = 0; i < startCount; i++) {
            if (Integer.parseInt(startMinute) + i < 10) {
                this.startTime[i] = "0" + (Integer.parseInt(startMinute) + i) + "分";
            } else {
                this.startTime[i] = (Integer.parseInt(startMinute) + i) + "分";
            }
        }

        minuteTime = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                this.minuteTime[i] = "0" + i + "分";
            } else {
                this.minuteTime[i] = i + "分";
            }
        }

        // The end minute is included, so an end at 11:40 gives 41 labels.
        int endCount = Integer.parseInt(endMinute) + 1;
        this.endTime = new String[endCount];
        for (int i = 0; i < endCount; i++) {
            if (i < 10) {
                this.endTime[i] = "0" + i + "分";
            } else {
                this.endTime[i] = i + "分";
            }
        }

        // Index 0 is the current hour, so its shortened minute list is loaded first.
        initMinute(this.startTime);

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogUtils.d("oldVal:" + oldVal);
                LogUtils.d("newVal:" + newVal);
                LogUtils.d("" + picker.getValue());

                //到新一天
                if (picker.getDisplayedValues()[newVal].equals("00时") && oldVal < newVal) {
                    changeDay(1);
                }

                //回到今天
                if (picker.getDisplayedValues()[oldVal].equals("00时") && oldVal > newVal) {
                    changeDay(0);
                }

                //如果是初次小时
                if (newVal == 0) {
                    initMinute(ReservationTimeDialog.this.startTime);
                    //如果是最后小时
                } else if (newVal == picker.getDisplayedValues().length - 1) {
                    initMinute(ReservationTimeDialog.this.endTime);
                } else {
                    initMinute(minuteTime);
                }
            }
        });

        return this;
    }

    private void initHour(int startHours, int endHours) {
    }

    /**
     * Replaces the minute labels while keeping the selected index within range. Clearing the
     * labels before changing the range keeps the picker from pairing a new range with the old
     * array. Only the index survives, so index 2 showing "12分" in startTime shows "02分" in
     * minuteTime.
     */
    private void initMinute(String[] timeArray) {
        minutePicker.setDisplayedValues(null);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(timeArray.length - 1);
        minutePicker.setDisplayedValues(timeArray);
        if (minutePicker.getDisplayedValues() != null) {
            int dateLength = timeArray.length;
            //当前选中值不超过新的最大值
            int dateValue = minutePicker.getValue();
            LogUtils.d("dateValue---" + dateValue);
            LogUtils.d("maxValue---" + (dateLength - 1));
            LogUtils.d("Math.min(dateValue, maxValue)---" + Math.min(dateValue, dateLength - 1));
            // E.g. index 45 against a 31-entry array becomes 30.
            minutePicker.setValue(Math.min(dateValue, dateLength - 1));
        }
    }

    public ReservationTimeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ReservationTimeDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ReservationTimeDialog setSubmitListener(onClickListener submitListener) {
        this.listener = submitListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_today:
                changeDay(0);
                hourPicker.setValue(0);
                initMinute(startTime);
                break;
            case R.id.layout_tomorrow:
                changeDay(1);
                // Jumps to the first next-day hour; when it is also the last entry (size 1 of two
                // labels at 23:30 plus 60), endTime caps the minutes.
                hourPicker.setValue(size);
                //如果选中的是最后一个小时
                if (size == hourPicker.getDisplayedValues().length - 1) {
                    initMinute(endTime);
                } else {
                    initMinute(minuteTime);
                }
                break;
            case R.id.tv_bind_car:
                Intent intent = new Intent(context, BindCarActivity.class);
                context.startActivity(intent);
                this.dismiss();
                break;
            case R.id.btn_submit:
                // Concatenates the date label for the chosen day with the hour and minute labels
                // minus their suffixes and ":00", e.g. tomorrow's date plus " 00:15:00".
                String date = "";
                if (type == 0) {
                    date = tv_today_time.getText().toString() + " ";
                } else {
                    date = tv_tomorrow_time.getText().toString() + " ";
                }
                date += hourPicker.getDisplayedValues()[hourPicker.getValue()].replace("时", "") + ":"
                        + minutePicker.getDisplayedValues()[minutePicker.getValue()].replace("分", "")
                        + ":" + "00";
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    long time = sf.parse(date).getTime();
                    // Picking the current minute after some seconds have passed gives a time
                    // already past, so a toast is shown and the dialog stays open.
                    if (time < System.currentTimeMillis()) {
                        ToastUtil.show("预约时间需要大于当前时间");
                        return;
                    }
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

                // No null check, so a listener must be set before the user can submit.
                listener.onClick(date);
                this.dismiss();
                break;
        }
    }


    /**
     * Sets type together with the highlight, so the tab that looks selected is the date submit
     * uses.
     */
    private void changeDay(int tag) {
        type = tag;
        if (tag == 0) {
            layout_today.setBackgroundResource(R.drawable.shape_blue_reservation);
            layout_tomorrow.setBackgroundResource(R.drawable.shape_gray_white);
            tv_today.setTextColor(Color.parseColor("#4C90F9"));
            tv_today_time.setTextColor(Color.parseColor("#4C90F9"));
            tv_tomorrow.setTextColor(Color.parseColor("#000000"));
            tv_tomorrow_time.setTextColor(Color.parseColor("#000000"));
        } else {
            layout_today.setBackgroundResource(R.drawable.shape_gray_white);
            layout_tomorrow.setBackgroundResource(R.drawable.shape_blue_reservation);
            tv_tomorrow.setTextColor(Color.parseColor("#4C90F9"));
            tv_tomorrow_time.setTextColor(Color.parseColor("#4C90F9"));
            tv_today.setTextColor(Color.parseColor("#000000"));
            tv_today_time.setTextColor(Color.parseColor("#000000"));
        }
    }

    public void show() {
        dialog.show();
    }

    public interface onClickListener {
        void onClick(String date);
    }


    public void dismiss() {
        dialog.dismiss();
    }


}
