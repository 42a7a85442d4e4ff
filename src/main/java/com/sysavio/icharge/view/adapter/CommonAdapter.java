/*
 * Shows a RecyclerView list of title and description entries whose description opens when the row
 * is tapped. A tap records the row in select and hands the holder and its arrow to a KeepOneH
 * helper. Binding hides the description of every row other than select.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.CommonResponse;
import com.sysavio.icharge.utils.ExpandableViewHoldersUtil;

import java.util.ArrayList;

public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {
    private ArrayList<CommonResponse.Common> commons;
    private ExpandableViewHoldersUtil.KeepOneH<ViewHolder> keepOne = new ExpandableViewHoldersUtil.KeepOneH<>();
    /**
     * Adapter position of the last tapped row, or -1 before any tap.
     */
    int select = -1;

    public CommonAdapter(ArrayList<CommonResponse.Common> data) {
        commons = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable{
        public LinearLayout item_layou;
        public TextView tv_title;
        public TextView tv_describe;
        public ImageView iv_open;

        public ViewHolder(View view) {
            super(view);
            item_layou = view.findViewById(R.id.item_layou);
            tv_title = view.findViewById(R.id.tv_title);
            tv_describe = view.findViewById(R.id.tv_describe);
            // The arrow image is found under the iv_coupon id in item_common. Its rotation is
            // reset to 0 whenever a row is bound collapsed.
            iv_open = view.findViewById(R.id.iv_coupon);
        }

        @Override
        public View getExpandView() {
            return tv_describe;
        }
    }

    @NonNull
    @Override
    public CommonAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建ViewHolder，返回每一项的布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull CommonAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        // Recycled holders may arrive expanded, so rows other than select are collapsed and their
        // arrow turned back. The selected row is left as the helper set it.
        if (select != position) {
            viewHolder.tv_describe.setVisibility(View.GONE);
            viewHolder.iv_open.setRotation(0);
        }
        viewHolder.tv_title.setText(commons.get(position).title);
        viewHolder.tv_describe.setText(commons.get(position).describe);
        viewHolder.item_layou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the stored index stays correct after
                // items shift.
                select = viewHolder.getAdapterPosition();
                keepOne.toggle(viewHolder, viewHolder.iv_open);
            }
        });
    }

    @Override
    public int getItemCount() {
        //返回Item总条数
        return commons.size();
    }
}
