package com.sysavio.icharge.service.request;

/**
 * 描述：无感支付 判断
 */

public class RuleCheckingRequest {

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";
    /**
     * cardId, userId and account are all text and start null.
     */
    public String cardId;//卡ID
    public String userId;//用户ID
    public String account;//都为phone  和用户id

}
