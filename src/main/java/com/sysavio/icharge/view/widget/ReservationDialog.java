/*
 * Bottom-sheet dialog that lets the user pick a reservation hour and minute between now and now
 * plus a given number of minutes, and optionally a car, then hands the car name and a "date
 * HH:mm:00" string to a caller-supplied listener. Callers chain builder() first, because it
 * inflates the views and creates the Dialog that every other method touches; then come initTime
 * and setCars, then show(). initTime fills the hour picker and precomputes three minute label
 * arrays. The hour picker's change listener and the today/tomorrow taps swap among those arrays
 * through initMinute and record the chosen day in type through changeDay. Submit rebuilds a
 * timestamp from the picker labels and the chosen day's date label.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.BindCarActivity;
import com.sysavio.icharge.view.adapter.adapterNew.ReservationCarAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReservationDialog implements View.OnClickListener {
    private Context context;

    private Dialog dialog;
    private Display display;
    private onClickListener listener;
    private ConstraintLayout lLayout_bg;
    private Button btn_submit;
    private RecyclerView recy_car;
    private ReservationCarAdapter adapter;
    private ArrayList<String> cars = new ArrayList<>();
    /**
     * Index into cars of the tapped car; -1 means none was picked, and submit then passes an empty
     * car string.
     */
    private int postion = -1;
    private NumberPicker hourPicker, minutePicker;
    private TextView tv_today, tv_today_time, tv_tomorrow, tv_tomorrow_time, tv_1, tv_bind_car;
    private LinearLayout layout_today, layout_tomorrow;
    private int downLock;
    private View view_line;
    /**
     * 0 while today's date label is current, 1 while tomorrow's; submit reads the date text from
     * the matching label.
     */
    private int type = 0;
    /**
     * Minute labels for the first listed hour, starting at the current minute, e.g. "40分" to "59分"
     * at 22:40.
     */
    private String[] startTime;
    /**
     * All sixty labels "00分" to "59分", used for any hour between the first and the last.
     */
    private String[] minuteTime;
    /**
     * Minute labels for the last listed hour, "00分" up to the end minute inclusive.
     */
    private String[] endTime;
    /**
     * Number of hours listed for the start day, which is also the picker index of the first
     * next-day hour when the range crosses midnight.
     */
    private int size = 0;

    /**
     * Only the default display is fetched here; builder() later uses its width to stretch the
     * dialog content.
     */
    public ReservationDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any other method, since it assigns every view field and the Dialog. The
     * window is anchored bottom-left at offset 0,0 and the content root gets the full display
     * width, so the sheet spans the bottom of the screen.
     */
    public ReservationDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_reservation, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (ConstraintLayout) view.findViewById(R.id.layout_item);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        view_line = view.findViewById(R.id.view_line);
        recy_car = (RecyclerView) view.findViewById(R.id.recy_car);
        recy_car.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        hourPicker = (NumberPicker) view.findViewById(R.id.hourPicker);
        minutePicker = (NumberPicker) view.findViewById(R.id.minutePicker);
        tv_today = (TextView) view.findViewById(R.id.tv_today);
        tv_today_time = (TextView) view.findViewById(R.id.tv_today_time);
        tv_tomorrow = (TextView) view.findViewById(R.id.tv_tomorrow);
        tv_tomorrow_time = (TextView) view.findViewById(R.id.tv_tomorrow_time);
        // Wrapping is off so scrolling past the last entry never jumps back to the first, which
        // keeps the listener's oldVal/newVal comparisons meaningful.
        hourPicker.setWrapSelectorWheel(false);
        minutePicker.setWrapSelectorWheel(false);
        layout_today = (LinearLayout) view.findViewById(R.id.layout_today);
        layout_tomorrow = (LinearLayout) view.findViewById(R.id.layout_tomorrow);
        layout_today.setOnClickListener(this);
        layout_tomorrow.setOnClickListener(this);
        tv_bind_car = (TextView) view.findViewById(R.id.tv_bind_car);
        tv_bind_car.setOnClickListener(this);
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
     * target is in minutes from now; the hour list assumes the end falls today or on the following
     * day. Example at 22:40 with target 90: the end is 00:10 the next day, so the hours are "22时",
     * "23时", "00时", size is 2, startTime is "40分".."59分" and endTime is "00分".."10分".
     */
    public ReservationDialog initTime(int target) {
        //获取需要的时间元素
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH-mm");
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 1000 * 60 * target;
        String startTime = sf.format(start);
        String endTime = sf.format(end);
        // The "HH-mm" pattern lets date and time split on the space and hour and minute split on
        // the dash.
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
        // On the same day the tomorrow tab is hidden and the hours run from the start hour to the
        // end hour; otherwise the start day runs to 23 and the next day's hours up to the end hour
        // are appended.
        if (startDate.equals(endDate)) {
            layout_tomorrow.setVisibility(View.GONE);
        } else {
            tempHour = 23;
            isHaveEndDate = true;
        }
        ArrayList<String> hourList = new ArrayList<>();
        // E.g. 14:05 to 14:35 gives size 1 and the single entry "14时"; 22:40 to 00:10 gives size
        // 2.
        size = tempHour - startHours + 1;
        LogUtils.d("size:" + size);
        for (int i = 0; i < size; i++) {
            // Hours below 10 get a leading zero so that the label, stripped of its suffix, parses
            // as HH at submit.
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
        // Picker values are indexes into hourList, not hours; the hour is recovered from the label
        // text at submit.
        hourPicker.setDisplayedValues(hourList.toArray(new String[hourList.size()]));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hourList.size() - 1);

        int startCount = 0;
        // The first hour's minutes stop at the end minute only when start and end share both hour
        // and date; otherwise they run to 59. For 14:05 to 14:35 that is 35 - 5 + 1 = 31 labels,
        // "05分" to "35分"; for 14:50 to 15:20 it is 60 - 50 = 10, "50分" to "59分".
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

        // Includes the end minute itself, so an end at 00:10 yields 11 labels.
        int endCount = Integer.parseInt(endMinute) + 1;
        this.endTime = new String[endCount];
        for (int i = 0; i < endCount; i++) {
            if (i < 10) {
                this.endTime[i] = "0" + i + "分";
            } else {
                this.endTime[i] = i + "分";
            }
        }

        // The hour picker starts at index 0, the current hour, so the first-hour minutes are shown
        // initially.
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
                    initMinute(ReservationDialog.this.startTime);
                    //如果是最后小时
                } else if (newVal == picker.getDisplayedValues().length - 1) {
                    initMinute(ReservationDialog.this.endTime);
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
     * Swaps the minute picker to a new label array while keeping the selected index if it still
     * fits. Labels are cleared first so that, while the range changes, the picker never pairs the
     * new range with the old, shorter array. The index is kept, not the minute: index 5 showing
     * "45分" in startTime shows "05分" after a switch to minuteTime.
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
            // Clamps to the last index, e.g. index 30 with an 11-entry endTime becomes 10.
            minutePicker.setValue(Math.min(dateValue, dateLength - 1));
        }
    }

    /**
     * Needs builder() first because it touches btn_submit and recy_car. Cars are appended, so
     * repeated calls accumulate. Only downLock 2 shows the car list and keeps submit disabled
     * until a car is tapped; any other value hides the car heading, bind link, list and divider,
     * leaving postion at -1.
     */
    public ReservationDialog setCars(ArrayList<String> cars, int downLock) {
        this.downLock = downLock;
        this.cars.addAll(cars);

        if (downLock == 2) {
            btn_submit.setEnabled(false);
            adapter = new ReservationCarAdapter(context, this.cars, false);
            recy_car.setAdapter(adapter);
            // The tapped index goes to the adapter and is also stored here for submit, which then
            // looks it up in cars.
            adapter.setOnItemClickListener((holder, data, postion) -> {
                adapter.setCurrentPostion(postion);
                ReservationDialog.this.postion = postion;
                btn_submit.setEnabled(true);
            });
        } else {
            tv_1.setVisibility(View.GONE);
            tv_bind_car.setVisibility(View.GONE);
            recy_car.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }
        return this;
    }

    public ReservationDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ReservationDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ReservationDialog setSubmitListener(onClickListener submitListener) {
        this.listener = submitListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_today:
                // The today tab jumps back to the first hour and its shortened minute list.
                changeDay(0);
                hourPicker.setValue(0);
                initMinute(startTime);
                break;
            case R.id.layout_tomorrow:
                changeDay(1);
                // size is the index of the first next-day hour; when that hour is also the last
                // entry, as with 22:40 plus 90 minutes (size 2, three labels), its minutes must
                // stop at the end minute.
                hourPicker.setValue(size);
                //如果选中的是最后一个小时
                if (size == hourPicker.getDisplayedValues().length - 1) {
                    initMinute(endTime);
                } else {
                    initMinute(minuteTime);
                }
                break;
            case R.id.tv_bind_car:
                // Opens the car binding screen and closes this dialog without calling the
                // listener.
                Intent intent = new Intent(context, BindCarActivity.class);
                context.startActivity(intent);
                this.dismiss();
                break;
            case R.id.btn_submit:
                // Builds "date HH:mm:00" by stripping the "时" and "分" suffixes from the selected
                // labels and prefixing the date label chosen by type, e.g. today's date plus "
                // 22:45:00".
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
                    // A choice in the current minute is already past once seconds have elapsed: at
                    // 22:40:30, picking 22:40 gives 22:40:00, which is rejected with a toast while
                    // the dialog stays open.
                    if (time < System.currentTimeMillis()) {
                        ToastUtil.show("预约时间需要大于当前时间");
                        return;
                    }
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

                // listener is called without a null check, so setSubmitListener must run before
                // the user can submit.
                if (postion != -1) {
                    listener.onClick(cars.get(postion), date);
                } else {
                    listener.onClick("", date);
                }
                this.dismiss();
                break;
        }
    }


    /**
     * tag 0 highlights today and 1 tomorrow; because type is set in the same call, the highlight
     * and the date sent at submit stay in step.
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
        void onClick(String car, String date);
    }


    public void dismiss() {
        dialog.dismiss();
    }


}
