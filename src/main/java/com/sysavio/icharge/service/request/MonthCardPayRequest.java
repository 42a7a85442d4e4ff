/*
 * Pays for a month card or a service window. Amount is a long while Power is a string, and channel
 * defaults to "2".
 */
package com.sysavio.icharge.service.request;

public class MonthCardPayRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String custId;
    public String Power;
    /**
     * Amount is a primitive long, so it is sent as 0 unless set.
     */
    public long Amount;
    public String serviceId;//服务窗口编号-支付服务券时不能空 其他服务为null
    public String paymentTime;//支付流水号-请求接口获取
    public String paymentMethod;//支付方式-00-微信 01-支付宝 02-钱包 03-银联
    public String channel = "2";
    public String cityCode ;//城市编号

}
