/*
 * Shows one image, titled "image view" (图片查看), in a ZoomImageView loaded by Glide from the "url",
 * "size" and "position" intent extras.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.widget.ZoomImageView;

public class ZoomImageActivity extends NewBaseActivity {

    private ZoomImageView iv_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        initView();
        initTitle("图片查看");
    }

    @Override
    protected void initView() {
        super.initView();
        String url = getIntent().getStringExtra("url");
        int size = getIntent().getIntExtra("size", -1);
        int position = getIntent().getIntExtra("position", -1);
        iv_image = findViewById(R.id.iv_image);
        // When position is not below size, url is parsed as an int resource id, and parsing fails
        // if it is not numeric. Missing extras give -1 >= -1, which takes this branch. Otherwise
        // url is passed to Glide as a string.
        if (position >= size){
            Glide.with(this).load(Integer.parseInt(url)).into(iv_image);
        }else {
            Glide.with(this).load(url).into(iv_image);
        }
    }
}
