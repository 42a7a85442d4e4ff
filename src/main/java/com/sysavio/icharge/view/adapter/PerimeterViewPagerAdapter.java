/*
 * PagerAdapter over views the caller has already made. Each view is added to the pager when its
 * page is created and removed when it is destroyed, so the views are reused across page changes
 * and never recreated.
 */
package com.sysavio.icharge.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages over views that the caller has already inflated, one page per view.
 */
public class PerimeterViewPagerAdapter extends PagerAdapter {
    private List<? extends View> views;

    public PerimeterViewPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view must have no parent when added, so one view can't be on two pages at once;
        // destroyItem removes it so it can be added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
