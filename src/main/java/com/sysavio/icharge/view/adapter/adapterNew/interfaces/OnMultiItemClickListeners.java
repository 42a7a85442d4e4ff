/*
 * Callback for a list item click that also passes the item's view type.
 */
package com.sysavio.icharge.view.adapter.adapterNew.interfaces;

import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;

public interface OnMultiItemClickListeners<T> {
    void onItemClick(ViewHolder viewHolder, T model, int type, int position);
}
