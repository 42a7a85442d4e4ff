/*
 * Base for screens with the shared top header. onCreate lets content draw under a transparent
 * status bar. Subclasses then call setContentView with a layout containing the header views and
 * use the init helpers to look them up and set titles, icons and listeners. The helpers store the
 * views in fields, so setters that use those fields rely on the matching init call having run
 * first. Two small permission checks wrap ContextCompat and ActivityCompat.
 */
package com.sysavio.icharge.view.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;

public class NewBaseActivity extends AppCompatActivity {
    private ImageView imageView_left, imageView_right, imageView_right2;
    private ConstraintLayout top_layout;
    private TextView textView_title, textView_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将状态栏设置为透明
        final Window window = getWindow();
        // Content is laid out behind the status bar while insets stay stable, so the header is
        // drawn under the transparent bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

    }

    /**
     * The default setup only wires the back arrow, keeping its layout icon and the default finish
     * behaviour. Subclasses override it and call super.
     */
    protected void initView(){
        initLeft(-1,null);
    }

    protected void initTitle(String title){
        textView_title=(TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    protected void initTitleRight(String title,View.OnClickListener listener){
        textView_right=(TextView)findViewById(R.id.textView_right);
        textView_right.setVisibility(View.VISIBLE);
        textView_right.setText(title);
        if(listener!=null){
            textView_right.setOnClickListener(listener);
        }
    }
    public TextView getTextView_right(){
        return textView_right;
    }

    public void initLeft(int resId){
        initLeft(resId,null);
    }
    protected void initLeft(int resId, View.OnClickListener listener){
        imageView_left=(ImageView) findViewById(R.id.imageView_left);
        // -1 keeps the layout's drawable. Any other value is loaded as a drawable resource id.
        if(resId!=-1){
            imageView_left.setImageDrawable(getResources().getDrawable(resId));
        }
        if(listener!=null){
            imageView_left.setOnClickListener(listener);
        }else{
            // With no listener given, the arrow reports a back event for this class name through
            // PointClickProcessor and then finishes.
            imageView_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointClickProcessor.getInstance().sendBack(getLocalClassName());
                    finish();
                }
            });
        }
    }

    protected void initRight(int resId, View.OnClickListener listener){
        imageView_right=(ImageView) findViewById(R.id.imageView_right);
        imageView_right.setVisibility(View.VISIBLE);
        if(resId!=-1){
            imageView_right.setImageDrawable(getResources().getDrawable(resId));
        }
        if(listener!=null){
            imageView_right.setOnClickListener(listener);
        }
    }

    protected void initRight2(int resId, View.OnClickListener listener){
        imageView_right2=(ImageView)findViewById(R.id.imageView_right2);
        imageView_right2.setVisibility(View.VISIBLE);
        if(resId!=-1){
            imageView_right2.setImageDrawable(getResources().getDrawable(resId));
        }
        if(listener!=null){
            imageView_right2.setOnClickListener(listener);
        }
    }

    /**
     * The header background is looked up again on each call and is not tied to any init helper.
     */
    protected void setBg(int color){
        top_layout=(ConstraintLayout) findViewById(R.id.top_layout);
        top_layout.setBackgroundColor(color);
    }
    /**
     * Requires initTitle to have run, since textView_title is only set there.
     */
    protected void setBaseTitleColor(int color){
        textView_title.setTextColor(color);
    }
    protected void showHideRight(int isVisibility){
        // Does nothing if initRight has not been called.
        if(imageView_right!=null){
            imageView_right.setVisibility(isVisibility);
        }
    }
    protected void showHideRight2(int isVisibility){
        // Requires initRight2 to have run, since imageView_right2 is only set there.
        imageView_right2.setVisibility(isVisibility);
    }
    protected void setRightListener(View.OnClickListener listener){
        // Requires initRight to have run.
        imageView_right.setOnClickListener(listener);
    }

    protected boolean lacksPermission(String permission) {
        // Returns true when the permission has not been granted yet.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    protected boolean shouldShowRationale(String permission) {
        // True when the system advises showing an explanation, typically after an earlier denial
        // without "don't ask again".
        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        if (!showRequestPermission) {
            return false;
        }
        return true;
    }
}
