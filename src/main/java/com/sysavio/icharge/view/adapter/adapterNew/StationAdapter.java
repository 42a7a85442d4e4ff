/*
 * Declares an adapter for ConnectorInfo items on the shared base adapter. Its convert writes
 * nothing into the row and getItemLayoutId returns 0, so this class supplies rows with no data.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;

import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class StationAdapter extends CommonBaseAdapter<ConnectorInfo> {

    private ArrayList<ConnectorInfo> tempList = new ArrayList<>();
    public StationAdapter(Context mContext, List<ConnectorInfo> mListData, boolean mOpenLoadAnimation) {
        super(mContext, mListData, mOpenLoadAnimation);
    }

    @Override
    protected void convert(ViewHolder utils, ConnectorInfo itemData, int position) {

    }

    @Override
    protected int getItemLayoutId() {
        return 0;
    }

}
