/*
 * Drives a two-level FAQ list in which each item is itself a list of FAQ entries. Even positions
 * are drawn as service rows holding a nested OnlineAnswerAdapter list, and odd positions as user
 * rows showing the first entry's problemName. Clicks on nested rows after the first open
 * AdviceActivity for feedback entries; other entries go to the listener given to
 * setOnClickListener.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.FAQResponse;
import com.sysavio.icharge.view.activity.AdviceActivity;
import com.sysavio.icharge.view.adapter.adapterNew.base.MultiBaseAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnMultiItemClickListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服二级
 */
public class OnlineServiceAdapter extends MultiBaseAdapter<ArrayList<FAQResponse.DataBean>> {

    private onClickListener onClickListener;

    @Override
    protected int getViewType(int position, ArrayList<FAQResponse.DataBean> data) {
        // The type alternates by position alone: 0, 2, 4 get the service layout and 1, 3 the user
        // layout, whatever each list contains.
        if (position % 2 == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public OnlineServiceAdapter(Context context, List<ArrayList<FAQResponse.DataBean>> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, ArrayList<FAQResponse.DataBean> data, int position, int viewType) {
        if (viewType == 0) {
            RecyclerView recyclerView = holder.getView(R.id.recy_answer);
            // A new layout manager and nested adapter are built on every bind, so a recycled
            // holder always gets a list for its current data.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            OnlineAnswerAdapter adapter = new OnlineAnswerAdapter(mContext, data, false);
            recyclerView.setAdapter(adapter);
            // Clicks are wired only when the group has more than one entry. A single-entry group
            // shows its explanation text and its row gets no click handler here.
            if (data.size() > 1) {
                adapter.setOnMultiItemClickListener(new OnMultiItemClickListeners<FAQResponse.DataBean>() {

                    @Override
                    public void onItemClick(ViewHolder holder, FAQResponse.DataBean data, int position, int viewType) {
                        // Position 0 is the black first row of the nested list, so clicks on it do
                        // nothing.
                        if (position == 0) {
                            return;
                        }
                        if (data.isFeedback) {
                            Intent intent = new Intent(mContext, AdviceActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            // The field is used without a null check, so setOnClickListener must
                            // be called before such a click can happen.
                            onClickListener.onClick(data);
                        }
                    }
                });
            }
        } else {
            // User rows read element 0, so each odd-position list must be non-empty.
            holder.setText(R.id.tv_answer, data.get(0).problemName);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_online_service;
        } else {
            return R.layout.item_online_user;
        }
    }

    public interface onClickListener{
        void onClick(FAQResponse.DataBean data);
    }

    public void setOnClickListener(onClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
}
