/*
 * Shows a title image and a content image stretched to the full display width, with height
 * following the content. Both views get the same settings: layout width equal to the display
 * width, wrap_content height, a maximum width of the display width and a maximum height of ten
 * times it. For example, a 1080-pixel-wide display caps each image at 10800 pixels high.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysavio.icharge.R;

public class BelowLineChargeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_below_charge);

        ImageView imgTitle=findViewById(R.id.imgTitle);
        ImageView imgContent=findViewById(R.id.imgContent);

        //获取屏幕的宽度
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams paramsTitle= imgTitle.getLayoutParams();
        ViewGroup.LayoutParams paramsContent= imgContent.getLayoutParams();

        paramsTitle.width = width;
        paramsTitle.height =ViewGroup.LayoutParams.WRAP_CONTENT;

        imgTitle.setLayoutParams(paramsTitle);
        imgTitle.setMaxWidth(width);  //最大宽度
        imgTitle.setMaxHeight(width*10);  //最大高度

        paramsContent.width = width;
        paramsContent.height =ViewGroup.LayoutParams.WRAP_CONTENT;


        imgContent.setLayoutParams(paramsContent);
        imgContent.setMaxWidth(width);  //最大宽度
        imgContent.setMaxHeight(width*10);  //最大高度
    }
}
