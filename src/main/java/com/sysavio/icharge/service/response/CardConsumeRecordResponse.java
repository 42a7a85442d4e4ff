/*
 * Reply listing charging card consumption orders, with a response code and a total count kept as a
 * string.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.PoleOrderInfo;

import java.util.List;

public class CardConsumeRecordResponse {

    public String responsecode;
    public String totalCount;
    public List<PoleOrderInfo> orders;
}
