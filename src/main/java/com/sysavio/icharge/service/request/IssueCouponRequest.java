/*
 * Redeems a voucher code and password for a boxed user id and customer id.
 */
package com.sysavio.icharge.service.request;

public class IssueCouponRequest {

    public Integer userId;
    public Integer custId;
    public String voucherCode;
    public String voucherPwd;
    private Integer grantChannel = 1;

}
