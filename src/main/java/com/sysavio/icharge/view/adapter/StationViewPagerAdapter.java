/*
 * Photo banner for a station. Each page is a new ImageView, cropped to fill and loaded from its
 * URL with Glide. A tap reports the page position to an optional listener.
 */
package com.sysavio.icharge.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Station photo banner: one page per picture URL; tapping a page reports its position.
 */
public class StationViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> urls;
    private OnItemClickListener listener;

    public StationViewPagerAdapter(Activity activity, ArrayList<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One page per URL; the list is the caller's own, not a copy.
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view per page, discarded in destroyItem, so banners with many photos keep only the
        // live pages.
        ImageView image = new ImageView(activity);
        // CENTER_CROP fills the banner and cuts off whatever doesn't fit, instead of leaving bars.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(activity).load(urls.get(position)).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setListener has been called; the listener is read at tap
                // time, so setting it later still works.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
