/*
 * Shows station photos from a list of URLs in a grid. Universal Image Loader loads each photo into
 * an ImageView half the screen wide. A tap opens ImagePagerActivity at the tapped index with the
 * whole URL list. The constructor builds one set of display options that every row shares.
 */
package com.sysavio.icharge.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.ImagePagerActivity;

import java.util.ArrayList;

public class GVStationImgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> listImgUrl;

    private ImageLoader imageLoader;
    DisplayImageOptions imgOptions;

    public GVStationImgAdapter(Context context, ArrayList<String> listImgUrl) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listImgUrl = listImgUrl;

        this.imageLoader = ImageLoader.getInstance();
        // Empty URLs and failed loads both show icon_fail. Memory caching with RGB_565, which
        // takes 2 bytes per pixel instead of 4, keeps decoded bitmaps smaller.
        this.imgOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_fail)
                .showImageOnFail(R.drawable.icon_fail).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return listImgUrl == null ? 0 : listImgUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return listImgUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_demo, null);
            holder = new ViewHolder();
            holder.imgStation = (ImageView) convertView
                    .findViewById(R.id.imgDemo);

            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException here. Sizing runs only when a row is first inflated, and recycled
            // rows keep it.
            WindowManager wm = ((Activity)context).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            android.view.ViewGroup.LayoutParams p = holder.imgStation.getLayoutParams();
            // On a 1080-pixel-wide screen the image gets 540 pixels of width, wraps its height,
            // and is capped at 2160 high and 540 wide.
            p.width = width/2;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.imgStation.setLayoutParams(p);
            holder.imgStation.setMaxHeight(width * 2);
            holder.imgStation.setMaxWidth(width/2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String urlStr = listImgUrl.get(position);
        imageLoader.displayImage(urlStr, holder.imgStation, imgOptions);

        // The listener is replaced on every getView and captures the final position, so a recycled
        // view opens the index it now shows.
        holder.imgStation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageBrower(position, listImgUrl);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView imgStation;
    }

    /**
     * Sends the adapter's own URL list under "image_urls" and the start index under "image_index";
     * the pager reads both from the intent.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
}
