/*
 * Shows a four-page swipeable intro. onCreate builds the image-loading options, initUI binds the
 * layout and the four indicator dots, and initData loads four drawables into ImageViews that a
 * GuideAdapter hands to the ViewPager. The page-change listener keeps the dots in step through
 * setCurrentDot and shows the entry button only on the last page. Tapping that button opens
 * NewMainActivity and closes this screen. initUI must run before initData and before the listener
 * is attached, because both use the views it looks up.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {
    private ImageView imgInto;
    ViewPager viewpager;
    ImageView imgDot1;
    ImageView imgDot2;
    ImageView imgDot3;
    ImageView imgDot4;
    private List<ImageView> imgs;
    /**
     * Indicator dots, indexed like the pages; only the dot at currentIndex is enabled at any time.
     */
    private ImageView[] dots;
    private int currentIndex;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Images are cached neither in memory nor on disk. They are decoded as RGB_565 (2 bytes
        // per pixel) with integer subsampling, which keeps the full-screen guide pictures light on
        // memory.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader=ImageLoader.getInstance();
        initUI();
        initData();
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentDot(position);
                // Index 3 is the last of the four pages, so the entry button appears only there
                // and is hidden again when the user swipes back.
                if (position == 3) {
                    imgInto.setVisibility(View.VISIBLE);

                } else {
                    imgInto.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initUI() {
        this.setContentView(R.layout.guide);
        imgInto = (ImageView) findViewById(R.id.imgInto);
        imgInto.setOnClickListener(this);
        //引导指示灯
        viewpager = (ViewPager) findViewById(R.id.viewpager_guide);
        imgDot1 = (ImageView) findViewById(R.id.imgDot1);
        imgDot2 = (ImageView) findViewById(R.id.imgDot2);
        imgDot3 = (ImageView) findViewById(R.id.imgDot3);
        imgDot4 = (ImageView) findViewById(R.id.imgDot4);
        dots = new ImageView[]{imgDot1, imgDot2, imgDot3, imgDot4};
        // All dots start disabled and then only the first is enabled, matching page 0, which the
        // ViewPager shows first.
        dots[0].setEnabled(false);
        dots[1].setEnabled(false);
        dots[2].setEnabled(false);
        dots[3].setEnabled(false);
        currentIndex = 0;
        dots[currentIndex].setEnabled(true);
    }

    private void initData() {
        imgs = new ArrayList<>();
        // 添加引导页面
        int[] pics = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
        for (int i = 0; i < pics.length; i++) {
            ImageView ig = new ImageView(this);
            ig.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage("drawable://" + pics[i], ig, options);
            imgs.add(ig);
        }

        GuideAdapter adapter = new GuideAdapter(imgs);
        viewpager.setAdapter(adapter);
    }

    private void setCurrentDot(int index) {
        // Skips indices outside the page list and repeat selections. For example, moving from page
        // 1 to page 2 enables dots[2], disables dots[1] and stores 2 as currentIndex.
        if (index < 0 || index > imgs.size() - 1 || currentIndex == index) {
            return;
        }
        dots[index].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = index;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
        finish();
        System.gc();
    }
}
