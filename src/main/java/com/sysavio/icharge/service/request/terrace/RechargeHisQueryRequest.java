/*
 * Paged query by time range and typed value; its Integer fields stay null until set.
 */
package com.sysavio.icharge.service.request.terrace;

public class RechargeHisQueryRequest {

    public Integer pageIndex;
    public Integer pageSize;
    public String stime;
    public String etime;
    public Integer queryType;
    public String queryValue;
    public String type;
    public Integer custId;
}
