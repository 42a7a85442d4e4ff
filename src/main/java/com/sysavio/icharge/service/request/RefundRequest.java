/*
 * Applies for a refund to a bank card, giving the holder name, bank, city, branch, total fee and
 * reason. acceptDealer defaults to 1.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：申请退款
 */
public class RefundRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String bankCard;
    public String name;
    public String cardId;
    public String bankName;
    public String bankCity;
    public String subBranch;
    public String sumFee;
    public String refundReason;

    public int acceptDealer = 1;
    public String userId;

}
