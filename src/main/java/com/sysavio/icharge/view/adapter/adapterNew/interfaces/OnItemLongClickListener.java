/*
 * Callback for a long press on a list item, given holder, model and position.
 */
package com.sysavio.icharge.view.adapter.adapterNew.interfaces;

import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;

/**
 * Item长按点击事件
 * @param <T>
 */
public interface OnItemLongClickListener<T> {
    void onItemLongClick(ViewHolder viewHolder, T model, int position);
}
