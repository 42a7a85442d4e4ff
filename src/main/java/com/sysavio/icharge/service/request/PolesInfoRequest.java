/*
 * Looks up a charging pole by code. It also sends the user id, token, a type string and a boxed
 * customer id that starts null.
 */
package com.sysavio.icharge.service.request;

public class PolesInfoRequest {

    public String polesCode;//桩号ID
    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

    /**
     * 用户ID（查询设备类型为APP时必填）
     */
    public String userID;
    public String token;    //登录令牌

    public String type; //当前是韵达/普通
    public Integer custId;
}
