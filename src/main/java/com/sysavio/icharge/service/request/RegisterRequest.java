/*
 * Registers by mobile phone with a plain or encrypted password and an SMS code. It also carries
 * the city code, an optional third-party open id and a login name. acceptDealer defaults to 1,
 * meaning the user agrees.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：注册信息
 */
public class RegisterRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String mobilePhone;
    public String password;
    public String cityCode; //城市编号（用于判断城市）
    public String passwordEncrypt;  //rsa加密后密码
    public String shortMsg; //短信验证码
    public int acceptDealer = 1;    //同意服务协议 1 同意  0 不同意
    public String openId;  //第三方登录返回的ID
    public String loginName;

}
