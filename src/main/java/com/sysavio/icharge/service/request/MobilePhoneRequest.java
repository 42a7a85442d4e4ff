/*
 * Requests an SMS code for a mobile phone. It carries the send way, type, group coding, check
 * code, a random string, the IMEI, and width and height.
 */
package com.sysavio.icharge.service.request;

public class MobilePhoneRequest {

    public String source = "1";
    public String version = "4.2.24";
    public int sendWay;//发送短信的方式	Number	1-4
    public String type;//查询短信类型
    public String mobilePhone;
    public String groupCoding;
    public String checkCode;// 验证码
    public String randomString;
    public String IMEI;
    /**
     * width and height default to empty strings rather than null.
     */
    public String width = "";
    public String height = "";

}
