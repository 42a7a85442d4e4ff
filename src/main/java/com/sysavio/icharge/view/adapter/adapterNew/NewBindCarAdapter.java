/*
 * Lists account cards with the vehicle bound to each. Each row labels the account by its user type
 * and shows either the plate or an add-car placeholder. Tapping the delete icon on a bound car
 * opens a confirmation dialog. Only the confirm button passes the record to the
 * OnDeleteCarListener set by the caller, and with no listener the tap does nothing.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.List;

/**
 * 车辆绑定
 */

public class NewBindCarAdapter extends CommonBaseAdapter<BindCarCardModel> {
    private OnDeleteCarListener listener;

    public NewBindCarAdapter(Context context, List<BindCarCardModel> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_new_bind_car;
    }

    @Override
    protected void convert(ViewHolder holder, final BindCarCardModel data, int position) {
        holder.setText(R.id.tv_account, data.cardId);
        // User types 1, 2 and 4 map to the charge-card, electronic and gift-card labels. Any other
        // value leaves the label as the recycled view last had it.
        if (data.userType.equals("1")) {
            holder.setText(R.id.txt_account, "充电卡账户：");
        } else if (data.userType.equals("2")) {
            holder.setText(R.id.txt_account, "电子账户：");
        } else if (data.userType.equals("4")) {
            holder.setText(R.id.txt_account, "礼品卡账户：");
        }
        // userCar must be non-null. The plate is split after its first two characters, so
        // "粤B12345" shows as "粤B · 12345"; a one-character plate throws.
        if (!TextUtils.isEmpty(data.userCar.carNo)) {
            holder.setText(R.id.tv_car, data.userCar.carNo.substring(0, 2) + " · " + data.userCar.carNo.substring(2));
            holder.setImage(R.id.iv_car, R.drawable.icon_input_car);
            holder.setVisibility(R.id.iv_arrow, View.VISIBLE);
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            holder.setVisibility(R.id.tv_car, View.VISIBLE);
            holder.setVisibility(R.id.layout_no_car, View.GONE);
        } else {
            holder.setText(R.id.tv_car, "");
            holder.setImage(R.id.iv_car, R.drawable.trip_icon_add);
            holder.setVisibility(R.id.iv_arrow, View.GONE);
            holder.setVisibility(R.id.iv_delete, View.GONE);
            holder.setVisibility(R.id.tv_car, View.GONE);
            holder.setVisibility(R.id.layout_no_car, View.VISIBLE);
        }
        // The listener is checked at tap time, so setOnDeleteCarListener may be called after the
        // rows are bound.
        holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    new AlertDialog(mContext).builder()
                            .setTitle("是否删除车辆绑定信息？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onDeleteCar(data);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });
    }


    public void setOnDeleteCarListener(OnDeleteCarListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the record whose deletion the user confirmed. The adapter itself neither removes it
     * from the list nor refreshes.
     */
    public interface OnDeleteCarListener {
        void onDeleteCar(BindCarCardModel data);
    }
}
