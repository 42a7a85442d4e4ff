package com.sysavio.icharge.service.request;

/**
 * 描述：获取发票记录参数
 */
public class InvoiceRecordRequest {

    /**
     * custId : custId
     * cityCode : 550100
     */

    public String custId;
    public String cityCode;
    public int applyStatus;
    /**
     * invoicedStatus defaults to 0, which its own comment lists as pending invoice; applyStatus
     * also starts at 0.
     */
    public int invoicedStatus;//	invoicedStatus-int-	否-开票状态（0：待开票 1：开票失败 2：开票中 3:待邮寄 4:已邮寄 5：待配送 6：已配送 ）
    public int mainId;//	mainId-int-	否-申请记录主表id
    public int pageNumber;
    public int pageSize;
    public String serialNo;//申请编号
    public String userId;

}
