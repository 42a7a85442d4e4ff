/*
 * Shows a chat-style question-and-answer list built from FAQ entries passed in the launching
 * intent, rendered by OnlineServiceAdapter in a RecyclerView. onCreate calls initView before
 * initData, so recy_content is bound before initData gives it a layout manager and adapter. The
 * datas list is shared by the adapter and the item click listener: each element is a group of
 * DataBean entries, and tapping an entry appends groups and refreshes the list. The title bar's
 * right icon opens a confirm dialog whose "是" button leads to the dialer.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.FAQResponse;
import com.sysavio.icharge.view.adapter.adapterNew.OnlineServiceAdapter;
import com.sysavio.icharge.view.widget.HomeDialog;

import java.util.ArrayList;
import java.util.List;

public class OnlineServiceActivity extends NewBaseActivity {

    private RecyclerView recy_content;
    /**
     * Each inner list is one group handed to the adapter; the first group is the FAQ list, and
     * later groups are added by taps.
     */
    private List<ArrayList<FAQResponse.DataBean>> datas=new ArrayList<>();
    private ArrayList<FAQResponse.DataBean> commonList=new ArrayList<>();
    private OnlineServiceAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        initView();
        initData();
    }

    private void initData() {
        // The "data" extra is cast to an ArrayList of DataBean and changed in place: a header item
        // goes in at index 0 and a feedback item at the end.
        commonList = (ArrayList<FAQResponse.DataBean>) getIntent().getSerializableExtra("data");
        FAQResponse.DataBean headdata=new FAQResponse.DataBean();
        headdata.problemName="您可能关心的问题：";
        commonList.add(0, headdata);
        FAQResponse.DataBean data =new FAQResponse.DataBean();
        data.problemName="使用建议";
        data.isFeedback=true;
        commonList.add(data);
        datas.add(commonList);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recy_content.setLayoutManager(manager);
        // The adapter holds the same datas list, so groups added later appear once
        // notifyDataSetChanged is called.
        adapter = new OnlineServiceAdapter(this, datas, false);
        adapter.setOnClickListener(new OnlineServiceAdapter.onClickListener() {
            @Override
            public void onClick(FAQResponse.DataBean data) {
                LogUtils.d(data.toString());
                ArrayList<FAQResponse.DataBean> child=new ArrayList<>();
                child.add(data);
                datas.add(child);
                datas.add(child);
                adapter.notifyDataSetChanged();
                // Targets the last adapter position so the entries just appended come into view.
                manager.scrollToPositionWithOffset(adapter.getItemCount()-1,Integer.MIN_VALUE);
            }
        });
        recy_content.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("问答客服");
        initRight(R.drawable.cus_icon_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HomeDialog dialog = new HomeDialog(OnlineServiceActivity.this);
                dialog.builder()
                        .setIcon(R.drawable.pup_pic_phone)
                        .setTitle("95700").setMsg("您拨打的电话为电话客服，\n是否拨通？")
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                call();
                            }
                        });
                dialog.show();
            }
        });
        // Must run before initData, which sets the layout manager and adapter on this view.
        recy_content = (RecyclerView) findViewById(R.id.recy_content);
    }

    private void call() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Uri uri = Uri.parse("tel:" + "95700");
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }
}
