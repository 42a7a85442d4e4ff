/*
 * Updates a user's profile, keyed by user id: nickname, identity code, real name and email. Any
 * field left unset stays null.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：设置用户信息
 */

public class SetUserInfoRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;   //用户ID
    public String nickName; //昵称
    public String IDCard;   //标识码
    public String realName; //真实名称
    public String email;    //电子邮箱
}
