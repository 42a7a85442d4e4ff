/*
 * Looks up invoice titles by uid and customer id, both held as strings.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：发起开票请求参数
 */

public class InvoiceTitleRequest {

    public String uid;
    public String custId;
}
