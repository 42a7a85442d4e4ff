/*
 * Collects several login variants in one request. It has a login name with code and check code, a
 * plain or encrypted password, a customer id, and unionId and wxCode for another login path.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：登录请求参数
 */
public class LoginRequest {
    public String loginName;//用户名，手机号
    public String code;
    public String checkCode;
    public String password;
    public String passwordEncrypt;//加密后的密码
    public String custId;
    public String unionId;
    public String wxCode;

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

}
