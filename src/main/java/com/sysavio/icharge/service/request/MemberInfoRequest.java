/*
 * Asks for member info by app id and uid, with the default source and version.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：获取录屏信息
 */
public class MemberInfoRequest {
    public String appid;
    public String uid;

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

}
