/*
 * Requests an SMS code, sending the IMEI, both phoneNum and mobilePhone, a type, a group coding
 * and a code.
 */
package com.sysavio.icharge.service.request;

public class SMScodeRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String IMEI;
    public String phoneNum;
    public String type;
    public String groupCoding;
    public String mobilePhone;
    public String code;
}
