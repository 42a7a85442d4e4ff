/*
 * Paged query with start and end times as text and a typed query value; its Integer fields stay
 * null until set.
 */
package com.sysavio.icharge.service.request.terrace;

public class ChargeHisQueryRequest {

    public Integer pageIndex;
    public Integer pageSize;
    public String stime;
    public String etime;
    public Integer queryType;
    public String queryValue;
    public String type;
    public Integer custId;
    public Integer pageNumber;
}
