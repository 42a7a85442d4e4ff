/*
 * Adds nothing to PerimeterViewPagerAdapter; taking a list of ImageView limits the pages to
 * images.
 */
package com.sysavio.icharge.view.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * Guide pages: one full-screen image per page, built by GuideActivity.
 */
public class GuideAdapter extends PerimeterViewPagerAdapter {

    public GuideAdapter(List<ImageView> images) {
        super(images);
    }
}
