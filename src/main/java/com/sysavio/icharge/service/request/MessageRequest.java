/*
 * Queries messages for a city and a customer up to an end time, which is given as a string.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：消息
 */
public class MessageRequest {
    public String cityName;
    public String custId;
    public String endTime;

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";
}
