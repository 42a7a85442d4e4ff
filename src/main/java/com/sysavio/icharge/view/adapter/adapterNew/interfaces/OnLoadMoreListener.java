/*
 * Callback fired when the list asks for more data, with a reload flag.
 */
package com.sysavio.icharge.view.adapter.adapterNew.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore(boolean reload);
}
