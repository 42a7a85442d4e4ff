/*
 * Callback for a click on a list item, given holder, model and position.
 */
package com.sysavio.icharge.view.adapter.adapterNew.interfaces;

import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;

public interface OnItemClickListener<T> {
    void onItemClick(ViewHolder viewHolder, T model, int position);
}
