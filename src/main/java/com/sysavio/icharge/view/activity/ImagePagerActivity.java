/*
 * Full-screen photo pager. onCreate reads the URL list and start index from the intent, builds an
 * adapter that makes one zoomable view per page, and keeps the "n/total" indicator in step through
 * onPageSelected. Tapping any photo finishes the screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.widget.ZoomImageView;

import java.util.ArrayList;

/**
 * Full-screen station photos: pages through the "image_urls" extra starting at "image_index",
 * each photo zoomable, with a "n/total" indicator. A tap on a photo closes the screen.
 */
public class ImagePagerActivity extends Activity {
    private ArrayList<String> urls;
    private TextView tv_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_activity_image_pager);
        // Missing extras are allowed: with no list the pager has no pages, and the indicator,
        // started at index 0, reads "1/0".
        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("image_index", 0);
        tv_indicator = findViewById(R.id.tv_indicator);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is made for every page and removed in destroyItem, so only the pages
                // the ViewPager keeps around stay in memory.
                ZoomImageView image = new ZoomImageView(ImagePagerActivity.this);
                // Glide loads into the view asynchronously, so a page can show empty until its
                // photo arrives.
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Added at full size so the zoom view fills the page.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Jumps to the requested photo without animation-dependent state; the indicator is set
        // separately below.
        pager.setCurrentItem(index);
        // Called directly because setCurrentItem reports no page change when the start page is
        // already the current one, for example index 0.
        showIndicator(index);
    }

    /**
     * position starts at 0, so the third of five photos shows "3/5".
     */
    private void showIndicator(int position) {
        tv_indicator.setText((position + 1) + "/" + urls.size());
    }
}
