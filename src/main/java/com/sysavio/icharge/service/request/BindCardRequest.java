package com.sysavio.icharge.service.request;

/**
 * 描述：绑卡请求
 */
public class BindCardRequest {
    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

    /**
     * 用户ID（查询设备类型为APP时必填）
     */
    public String userID;
    /**
     * token and userID both start null, and nothing here checks that they are set.
     */
    public String token;    //登录令牌
    public String userCardID;   //卡ID
    public String cardNumber;   //卡号
    public String mobilePhone;  //手机号
    public String smsCode;  //短信验证码
    public String type; //支付密码
}
