/*
 * Binds information-type entries into a row of labels where at most one row is drawn as selected:
 * the row whose position equals the stored index gets white text on the selected shape, and every
 * other row gets blue text on the normal shape. Callers move the highlight through
 * setCurrentPostion, which rebinds the whole list.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.InformationTypeResponse;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class InfortypeAdapter extends CommonBaseAdapter<InformationTypeResponse.DataBean> {
    /**
     * Index of the highlighted row. It starts at 0, so the first row is selected before any call;
     * a value outside the list highlights nothing.
     */
    private int currentPostion =0;
    public InfortypeAdapter(Context context, List<InformationTypeResponse.DataBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_comment_type;
    }
    @Override
    protected void convert(ViewHolder holder, InformationTypeResponse.DataBean data, int position) {
        holder.setText(R.id.tv_comment_type,data.name);
        if(currentPostion==position){
            holder.setTextColor(R.id.tv_comment_type,mContext.getResources().getColor(R.color.white));
            holder.setBgResource(R.id.tv_comment_type,R.drawable.shape_infortype_select);
        }else{
            holder.setTextColor(R.id.tv_comment_type,mContext.getResources().getColor(R.color.blue));
            holder.setBgResource(R.id.tv_comment_type,R.drawable.shape_infortype_normal);
        }


    }
    /**
     * Redraws every row, so the previously selected row is restyled as well as the new one.
     */
    public void setCurrentPostion(int position){
        currentPostion=position;
        notifyDataSetChanged();
    }
}
