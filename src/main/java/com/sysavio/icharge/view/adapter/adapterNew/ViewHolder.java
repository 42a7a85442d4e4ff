/*
 * Holds one inflated list row and gives adapters id-based setters for text, colors, backgrounds,
 * images, check state, ratings and visibility. Each setter resolves its view through getView,
 * which caches lookups in a SparseArray. Images load through Glide with disk caching off. A
 * self-reposting runnable on a Handler drives a charging timer: startTime binds three TextViews
 * and a start date and posts it, the runnable refreshes hours, minutes and seconds every second,
 * and removeTime must be called to stop it.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.DensityUtils;

public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child views keyed by view id, filled lazily by getView so findViewById runs once
     * per id that resolves to a view.
     */
    private SparseArray<View> mViews;
    private View mConvertView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this holder, and the timer ticks on that thread.
     */
    private Handler timehandler = new Handler();


    /**
     * Timer whose fields keep the three target TextViews and the charge start date between ticks.
     * The setters must be called before the first run, or run reads null views.
     */
    private timeRunnable durationRunnable = new timeRunnable() {
        TextView view_h;
        TextView view_m;
        TextView view_s;
        String chargeDate;

        @Override
        public void setView_h(int id) {
            view_h = getView(id);
        }

        @Override
        public void setView_m(int id) {
            view_m = getView(id);
        }

        @Override
        public void setView_s(int id) {
            view_s = getView(id);
        }

        @Override
        public void setDate(String date) {
            chargeDate = date;
        }

        @Override
        public void run() {
            LogUtils.d("runnable------------------");
            // DateTimeUtil.chargeDuration must return at least three colon-separated parts. They
            // are written to the hour, minute and second views in that order.
            String[] time = DateTimeUtil.chargeDuration(chargeDate).split(":");
            view_h.setText(time[0]);
            view_m.setText(time[1]);
            view_s.setText(time[2]);
            // Reposting itself keeps the timer ticking once a second until removeTime removes the
            // pending callback.
            timehandler.postDelayed(durationRunnable, 1000);
        }
    };

    /**
     * Combines Runnable with setters so startTime can configure the single timer instance before
     * posting it.
     */
    private interface timeRunnable extends Runnable {


        void setView_h(int id);

        void setView_m(int id);

        void setView_s(int id);

        void setDate(String date);
    }

    /**
     * Private, so holders come only from the create factories.
     */
    private ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static ViewHolder create(Context context, int itemLayoutId, ViewGroup parent) {
        // Inflates with attachToRoot false, so the parent's layout params apply while the
        // RecyclerView itself attaches the row.
        View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        return new ViewHolder(itemView);
    }

    public static ViewHolder create(View itemView) {

        return new ViewHolder(itemView);
    }

    /**
     * The result is an unchecked cast to the caller's expected type, so a mismatched type fails
     * with ClassCastException at the caller's assignment. A null from findViewById is stored but
     * not treated as a hit, so that lookup repeats next time.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Returns the second child only when the root holds exactly two children, otherwise null. The
     * cast throws if the root is not a ViewGroup.
     */
    public View getSwipeView() {
        ViewGroup layout = (ViewGroup) mConvertView;
        if (layout.getChildCount() == 2) {
            return layout.getChildAt(1);
        }
        return null;
    }

    /**
     * 设置字体大小
     *
     * @param viewId
     */
    public void setTextFontSize(int viewId, int size) {
        TextView view = getView(viewId);
        // Size is in scaled pixels, so a value of 20 follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

    }

    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param text
     */
    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * 设置中划线
     *
     * @param viewId
     */
    public void setPaint(int viewId) {
        TextView view = getView(viewId);
        // ORs in the strike-through flag, so paint flags already set stay set.
        view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param textId
     */
    public void setText(int viewId, int textId) {
        TextView view = getView(viewId);
        view.setText(textId);
    }

    /**
     * 设置TextColor
     *
     * @param viewId
     * @param colorId
     */
    public void setTextColor(int viewId, int colorId) {
        // Expects a resolved color value, not a resource id; the adapters pass the result of
        // getColor.
        TextView view = getView(viewId);
        view.setTextColor(colorId);
    }

    /**
     * 设置CheckBox选中状态
     *
     * @param viewId
     * @param isChecked
     */
    public void setChecked(int viewId, boolean isChecked) {
        CheckBox checkBox = getView(viewId);
        checkBox.setChecked(isChecked);
    }

    /**
     * set点击事件
     *
     * @param viewId
     */
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setBgResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
    }

    public void setBgColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }

    /**
     * 设置ImageView的资源id
     */
    public void setImage(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
    }

    /**
     * 设置ImageView的图片
     */
    public void setImage(int viewId, String imageUrl) {
        ImageView imageView = getView(viewId);
        // Glide is bound to the row's view, which ties the request to that view's lifecycle. Disk
        // caching is off, so images are not stored on disk.
        Glide.with(mConvertView)
                .load(imageUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * 设置圆角方形ImageView的图片
     */
    public void setImageRound(int viewId, String imageResURL, boolean isServiceImg) {
        ImageView imageView = getView(viewId);
        // A 10dp corner radius converted to pixels for this row's screen density.
        int dp_10 = DensityUtils.dp2px(this.getConvertView().getContext(), 10);
        // CenterCrop runs first so the image fills the view, then the corners are rounded on the
        // cropped result.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transforms(
                        new CenterCrop(),
                        new RoundedCorners(dp_10)
                );
        if (isServiceImg) {
            Glide.with(mConvertView)
                    .load(imageResURL)
                    .apply(options)
                    .into(imageView);
        } else {
            // Non-service images arrive as a resource id in string form; a non-numeric string
            // throws NumberFormatException.
            Glide.with(mConvertView)
                    .load(Integer.parseInt(imageResURL))
                    .apply(options)
                    .into(imageView);
        }
    }

    public void setRating(int viewId, int rating) {
        RatingBar rbStar = getView(viewId);

        rbStar.setRating(rating);
    }

    public void setVisibility(int viewId, int itemViewType) {
        View view = getView(viewId);
        view.setVisibility(itemViewType);
    }

    public void setElevation(int viewId, float z) {
        View view = getView(viewId);
        view.setElevation(z);
    }

    public void setEnabled(int viewId, boolean enabled) {
        View view = getView(viewId);
        view.setEnabled(enabled);
    }

    /**
     * 开始实际charging 计时器
     */
    public void startTime(int hour, int min, int sec, String chargeDate) {
        durationRunnable.setView_h(hour);
        durationRunnable.setView_m(min);
        durationRunnable.setView_s(sec);
        durationRunnable.setDate(chargeDate);
        // Posts the first tick immediately; the runnable then reschedules itself.
        timehandler.post(durationRunnable);
    }

    public void removeTime() {
        // Removes the pending tick of the one runnable this holder owns, which stops the timer for
        // this row.
        timehandler.removeCallbacks(durationRunnable);
    }
}
