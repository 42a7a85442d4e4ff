/*
 * Binds month-card records into RecyclerView rows showing the fee, card number, used, total and
 * remaining power, the validity dates, the city and a progress bar. ViewHolder looks up the row's
 * views once, and onBindViewHolder parses the record's numeric strings as doubles and picks the
 * normal or failure styling from statusCd. The rule button passes the row's current adapter
 * position to the onClick callback given to the constructor. The static setProgressDrawable helper
 * swaps a progress bar's drawable by resource id.
 */
package com.sysavio.icharge.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.QueryMonthCardResponse;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

public class Month_cardListAdapter  extends RecyclerView.Adapter<Month_cardListAdapter.ViewHolder> {
    /**
     * Assigned, not copied, so the caller's later edits to this list show up once the adapter is
     * notified.
     */
    private List<QueryMonthCardResponse.MonthCard> data;
    private onClick onClick;
    public Month_cardListAdapter(List<QueryMonthCardResponse.MonthCard>data , Month_cardListAdapter.onClick onClick) {
        this.data = data;
        this.onClick = onClick;
    }

    @Override
    @NonNull
    public Month_cardListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View monthcardview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_card,parent,false);
        return new ViewHolder(monthcardview);
    }

    @Override
    public void onBindViewHolder(@NonNull final Month_cardListAdapter.ViewHolder holder, final int position) {
        // Only statusCd "1" gets the normal background, and any other value gets the failure look;
        // equals is called on the field, so it must not be null.
        if (data.get(position).statusCd.equals("1")){
            holder.item_layou.setBackgroundResource(R.drawable.item_month_normal);
        }else {
            holder.item_layou.setBackgroundResource(R.drawable.item_month_failure);
        }
        // df pads to two decimals (3.5 becomes "3.50"), while df2 drops trailing zeros (30.00
        // becomes "30", 29.90 becomes "29.9") and is used only for the fee.
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0.##");
        holder.tv_CardName.setText(""+ df2.format(Double.parseDouble(data.get(position).fee)));
        holder.tv_cardNO.setText(data.get(position).cardId);
        // Remaining power is monthPower minus currentPower, floored at zero: 100 and 35.5 give
        // "64.50", while 100 and 120 give "0.00".
        double power = Double.parseDouble(data.get(position).monthPower) - Double.parseDouble(data.get(position).currentPower);
        if (power<0){
            power = 0;
        }
        holder.tv_current_power.setText(df.format(Double.parseDouble(data.get(position).currentPower)));
        holder.tv_max_power.setText(df.format(Double.parseDouble(data.get(position).monthPower)));
        holder.tv_now_power.setText(df.format(power));
        holder.tv_start_time.setText(data.get(position).inTime);
        holder.tv_end_time.setText(data.get(position).invalidTime);
        holder.tv_city.setText(data.get(position).cityName);
        // Share of the monthly power still left, truncated by the int cast: monthPower 100 and
        // currentPower 35.5 give 64.5, shown as 64. The result is clamped to 0..100 below.
        int progress = (int)((Double.parseDouble(data.get(position).monthPower) - Double.parseDouble(data.get(position).currentPower))/(Double.parseDouble(data.get(position).monthPower)) * 100);
        if (progress>100){
            progress = 100;
        }
        if (progress<0){
            progress = 0;
        }
        // Both the bar's background and its progress drawable are replaced in each branch, so a
        // recycled holder never keeps the other state's look.
        if (!data.get(position).statusCd.equals("1")){
            holder.progress_power.setBackgroundResource(R.drawable.item_progress_bg_faile);
            setProgressDrawable(holder.progress_power, R.drawable.progressbar_bg_faile);
        }else {
            holder.progress_power.setBackgroundResource(R.drawable.item_progress_bg);
            setProgressDrawable(holder.progress_power, R.drawable.progressbar_bg);
        }
        holder.progress_power.setProgress(progress);
        holder.btn_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at click time rather than the captured
                // one, so shifted rows report correctly; it is -1 (NO_POSITION) while the row is
                // being removed.
                onClick.onitemclick(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_CardName,tv_cardNO,tv_current_power,tv_max_power,tv_now_power,tv_start_time,tv_end_time,tv_city;
        public LinearLayout item_layou;
        public ProgressBar progress_power;
        public Button btn_rule;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_layou = itemView.findViewById(R.id.item_layou);
            tv_CardName = itemView.findViewById(R.id.tv_CardName);
            tv_cardNO = itemView.findViewById(R.id.tv_cardNO);
            tv_current_power = itemView.findViewById(R.id.tv_current_power);
            tv_max_power = itemView.findViewById(R.id.tv_max_power);
            tv_now_power = itemView.findViewById(R.id.tv_now_power);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            tv_city = itemView.findViewById(R.id.tv_city);
            btn_rule = itemView.findViewById(R.id.btn_rule);
            progress_power = itemView.findViewById(R.id.progress_power);
        }
    }
    /**
     * 设置进度条背景
     */
    public static void setProgressDrawable(ProgressBar progressBar,
                                           int drawable) {
        // Resources.getDrawable(int) loads the drawable without a theme, and
        // setProgressDrawableTiled wraps it for tiling before installing it.
        progressBar.setProgressDrawableTiled(progressBar.getResources().getDrawable(drawable));
    }

    /**
     * 通过反射调用 ProgressBar 的方法取得 Drawable，失败时返回 null
     */
    private static Drawable getMethod(String methodName, Object object,
                                      Object[] arg) {
        // The lookup is on ProgressBar.class itself, so only a method declared there with
        // parameters (Drawable, boolean) is found; arg must then hold a Drawable and a Boolean,
        // and setAccessible lets private methods be invoked.
        try {
            Method method = ProgressBar.class
                    .getDeclaredMethod(methodName, Drawable.class, boolean.class);
            method.setAccessible(true);
            return (Drawable) method.invoke(object, arg);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Callback for the rule button, receiving the tapped row's adapter position.
     */
    public interface onClick{
        void onitemclick(int possition);
    }


}
