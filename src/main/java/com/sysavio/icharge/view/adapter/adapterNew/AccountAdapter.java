/*
 * Renders a list of amount strings and highlights the one row whose index was passed to
 * setPosition. For the first five rows it also shows a gift badge when the amount, with its 元
 * suffix removed, is one of the integers given to setGift.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends CommonBaseAdapter<String> {
    /**
     * -1 means no row is selected, so every row starts with the normal background.
     */
    private int position = -1;
    private List<Integer> gifts = new ArrayList<>();

    public AccountAdapter(Context context, List<String> list, boolean isScroll) {
        super(context, list, isScroll);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_account_money;
    }

    @Override
    protected void convert(ViewHolder holder, String money, int position) {
        if (this.position == position)
            holder.setBgResource(R.id.item_layout, R.drawable.item_pay_select);
        else
            holder.setBgResource(R.id.item_layout, R.drawable.item_pay_normal);
        if (gifts != null && position < 5) {
            // The row text must parse as an integer once 元 is removed. For example, "100元" becomes
            // 100, and the badge shows only if gifts contains 100.
            if (gifts.contains(Integer.parseInt(money.replace("元","")))) {
                holder.setVisibility(R.id.tv_gift, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_gift, View.GONE);
            }
        }
        holder.setText(R.id.tv_money,money);
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return this.position;
    }

    public void setGift(ArrayList<Integer> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void clearGift() {
        this.gifts.clear();
        notifyDataSetChanged();
    }
}
