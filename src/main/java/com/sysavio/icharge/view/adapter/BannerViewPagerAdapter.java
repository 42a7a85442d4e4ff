/*
 * Pager adapter for a looping banner of rounded-corner advert images. Each page is a new ImageView
 * loaded by Glide from the item's advertisePicture and added to the container, and clicks are
 * forwarded by adapter position to an optional listener. finishUpdate makes the loop work: with
 * more than two items, reaching the first page jumps without animation to the second-to-last, and
 * reaching the last page jumps to index 1. This loops seamlessly when the list's first and last
 * entries repeat its second-to-last and second entries.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.utils.DensityUtils;

import java.util.ArrayList;

public class BannerViewPagerAdapter extends PagerAdapter {

    private ArrayList<ActivityResponse.data> url;
    private Context context;
    private ViewPager viewPager;
    private OnItemClickListener listener;
    /**
     * When true, the jump back from the last page waits 200 ms on mhHandler instead of happening
     * at once.
     */
    private boolean onAuto=false;
    private Handler mhHandler=new Handler();

    public BannerViewPagerAdapter(Context context, ArrayList<ActivityResponse.data> url, ViewPager viewPager) {
        this.url = url;
        this.context = context;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return url.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is the ImageView itself, as instantiateItem returns it.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //设置圆角边框
        Glide.with(context)
                .load(url.get(position).advertisePicture)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(context,10)))))
                .into(view);
        container.addView(view);
        // The listener receives the adapter position, which counts the duplicate edge pages too.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }

    public  interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(@NonNull final ViewGroup container) {
        super.finishUpdate(container);
        // Example with 5 items laid out [C, A, B, C, A]: landing on index 0 jumps to index 3, the
        // real C, and landing on index 4 jumps to index 1, the real A. Two or fewer items never
        // jump.
        if (url.size() > 2) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 0) {
                viewPager.setCurrentItem(url.size() - 2, false);
            } else if (currentItem == url.size() - 1) {
                if (onAuto){
                    mhHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(1,false);
                        }
                    },200);
                }else {
                    viewPager.setCurrentItem(1, false);
                }

            }
        }
    }

    public void setOnAuto(boolean onAuto){
        this.onAuto=onAuto;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
