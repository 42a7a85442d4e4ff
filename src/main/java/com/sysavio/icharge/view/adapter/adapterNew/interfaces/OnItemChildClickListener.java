/*
 * Callback for a click on a child view inside a list item.
 */
package com.sysavio.icharge.view.adapter.adapterNew.interfaces;

import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;

/**
 * Item子 点击事件
 * @param <T>
 */
public interface OnItemChildClickListener<T> {
    void onItemChildClick(ViewHolder viewHolder, T model, int position);
}
