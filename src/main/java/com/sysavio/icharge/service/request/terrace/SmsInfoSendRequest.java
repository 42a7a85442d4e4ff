/*
 * Service id and SMS text, with an int StartegyId.
 */
package com.sysavio.icharge.service.request.terrace;

public class SmsInfoSendRequest {

    public String ServiceId;
    public int StartegyId;
    public String SmsInfo;
}
