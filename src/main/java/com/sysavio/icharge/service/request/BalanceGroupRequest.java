/*
 * Asks for an operator group's balance by group coding, with the default source and version.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：运营商账户余额请求
 */
public class BalanceGroupRequest {

    public String groupCoding;//必填 //组织ID

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

}
