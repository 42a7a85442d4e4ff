/*
 * Shows one message in full: onCreate sets the header, initView finds the title, time and content
 * views, and initData then reads the MessageBean passed under the "message" extra and fills them,
 * so initView must run before initData.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.MessageBean;
import com.sysavio.icharge.utils.DateTimeUtil;

import java.text.SimpleDateFormat;

public class MessageInformActivity extends NewBaseActivity {
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_inform);
        InitHeader("消息详情");
        initView();
        initData();
    }
    /**
     * The back image closes the screen; the header title shows the given text.
     */
    private void InitHeader(String title){
        ImageView img_back=(ImageView)findViewById(R.id.imageView_left);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title=(TextView)findViewById(R.id.textView_title);
        tv_title.setText(title);
    }
    private void initData() {
        Intent intent=getIntent();
        MessageBean messageBean=(MessageBean)intent.getSerializableExtra("message");
        tv_title.setText(messageBean.title);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // releaseTime is turned into display text by DateTimeUtil using the yyyy-MM-dd HH:mm:ss
        // pattern.
        tv_time.setText(DateTimeUtil.getTime(messageBean.releaseTime,simpleDateFormat));
        tv_content.setText(messageBean.messageContent);
    }

    @Override
    protected void initView() {
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_time=(TextView)findViewById(R.id.tv_time);
        tv_content=(TextView)findViewById(R.id.tv_content);
    }
}
