/*
 * Queries refund details. Besides source and version it has one string field.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：查询退款
 */
public class RefundDetailsRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String id;//系统编号
}
