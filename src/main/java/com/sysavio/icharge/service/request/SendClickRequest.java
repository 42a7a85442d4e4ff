/*
 * Reports a click on a page area. The boxed frame and channelOne default to 1, operationType to 2,
 * and version to a fixed string.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：发送动态点击
 */

public class SendClickRequest {

    public Integer custId;
    public String cityCode;
    public String pageLocation;
    public Integer userId;
    public String pageArea;
    public Integer frame = 1;
    public Integer operationType = 2;
    public Integer channelOne = 1;
    public String channelTwo;
    public String version = "4.2.24";
}
