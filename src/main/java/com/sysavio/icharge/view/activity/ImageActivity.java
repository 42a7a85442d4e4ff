/*
 * Full-screen image viewer: initView reads the "image" string extra from the launching intent and
 * has Glide load it into the single ImageView, so the layout must be set before initView looks
 * that view up.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sysavio.icharge.R;

public class ImageActivity extends NewBaseActivity {

    private ImageView iv_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image2);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        String image = getIntent().getStringExtra("image");
        iv_image = (ImageView) findViewById(R.id.iv_image);
        Glide.with(this).load(image).into(iv_image);
    }
}
