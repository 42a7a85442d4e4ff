/*
 * Returns a list of StationInfo with boxed Integer paging values, which stay null when absent.
 * getResponsedesc prefers responsedesc and falls back to msg when it is null or empty.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

import com.sysavio.icharge.entity.model.StationInfo;

import java.util.List;

public class FavouriteResponse {

    public String responsecode;
    public String msg;
    public String responsedesc;

    public List<StationInfo> data;

    public Integer paginalNumber;
    public Integer pageIndex;
    public Integer pageSize;
    public Integer recordsCount;

    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }
}
