/*
 * Holds the operator login fields: group coding, password, a second password field and a charging
 * voucher, with the default source and version.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：运营商登录
 */
public class LoginGroupRequest {

    public String groupCoding;//账号
    public String password;
    public String newPassword;//验证码
    public String chargingVoucher; //充电单

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

}
