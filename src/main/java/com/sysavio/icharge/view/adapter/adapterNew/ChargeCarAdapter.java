/*
 * Binds car entries to rows that show the plate, group and card number. Each row's delete and scan
 * button taps are forwarded, with the entry and its index, to the listener set through
 * setOnItemBtnClickListener. That listener must be set before any button is tapped.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.CarNoModel;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.List;

public class ChargeCarAdapter extends CommonBaseAdapter<CarNoModel> {


    private OnItemBtnClickListener onItemBtnClickListener;

    public ChargeCarAdapter(Context context, List<CarNoModel> list, boolean isScroll) {
        super(context, list, isScroll);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_charge_car;
    }

    @Override
    protected void convert(ViewHolder holder, CarNoModel model, int position) {
        // Splits the plate after its second character, so "AB12345" shows as "AB · 12345".
        // carNumber therefore needs at least two characters.
        holder.setText(R.id.tv_car, model.carNumber.substring(0, 2) + " · " + model.carNumber.substring(2));
        holder.setText(R.id.tv_group, model.groupName);
        holder.setText(R.id.tv_card, model.cardNo);

        holder.setOnClickListener(R.id.btn_delete, v -> onItemBtnClickListener.onDelete(model, position));

        holder.setOnClickListener(R.id.btn_scan, v -> onItemBtnClickListener.onScan(model, position));
    }

    public interface OnItemBtnClickListener {
        void onDelete(CarNoModel model, int position);

        void onScan(CarNoModel model, int position);
    }

    public void setOnItemBtnClickListener(OnItemBtnClickListener onItemBtnClickListener) {
        this.onItemBtnClickListener = onItemBtnClickListener;
    }
}
