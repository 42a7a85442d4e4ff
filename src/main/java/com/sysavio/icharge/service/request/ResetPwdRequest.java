/*
 * Gathers the fields for several password resets. It covers operator group coding, old and new
 * passwords under two naming styles, phone, verification code, login name and a type flag. Only
 * source and version have defaults; the rest start null.
 */
package com.sysavio.icharge.service.request;

public class ResetPwdRequest {

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

    public String groupCoding;
    public String oldPassword;//rsa加密后原密码

    public String newPassword;//rsa加密后新密码

    public String type;// 成功为1
    public String passwordNew;
    public String passwordEncrypt;

    public String mobilePhone;
    public String oldPasswordEncrypt;//rsa加密后原密码
    public String newPasswordEncrypt;//rsa加密后新密码
    public String verificationCode;
    public String loginName;

}
