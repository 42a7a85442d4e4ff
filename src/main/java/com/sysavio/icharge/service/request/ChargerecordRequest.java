package com.sysavio.icharge.service.request;

/**
 * 描述：充电记录实体类
 */
public class ChargerecordRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;//用户ID
    public String token;//登录令牌
    public String stime;//开始时间
    public String etime;//结束时间
    /**
     * Paging ints stay 0 when unset, so set both before using this request.
     */
    public int pageIndex;//页数
    public int pageSize;//个数

}
