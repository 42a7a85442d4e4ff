/*
 * Invoice settings for one city: id, city code and name, rates, taxpayer code and name, rich text,
 * and a list of item strings. invoiceContentType chooses which of the last two applies.
 */
package com.sysavio.icharge.service.response;

import java.util.ArrayList;

public class InvoiceCityResponse {
    public String responsecode;
    public String msg;
    public String id;
    public String cityCode;
    public String cityName;
    public int invoiceContentType;//开票类型   1：富文本类型 可以根据ratText字段展示    0：根据标题返回
    public String ratService;
    public String ratElec;
    public String taxpayerCode;
    public String taxpayerName;
    public String ratText;
    /**
     * toString prints this in ArrayList's bracketed form, or as null when it is absent.
     */
    public ArrayList<String> infoList;//条目


    @Override
    public String toString() {
        // Covers every field, so logging a response prints the taxpayer details and the whole item
        // list.
        return "InvoiceCityResponse{" +
                "responsecode='" + responsecode + '\'' +
                ", msg='" + msg + '\'' +
                ", id='" + id + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", invoiceContentType=" + invoiceContentType +
                ", ratService='" + ratService + '\'' +
                ", ratElec='" + ratElec + '\'' +
                ", taxpayerCode='" + taxpayerCode + '\'' +
                ", taxpayerName='" + taxpayerName + '\'' +
                ", ratText='" + ratText + '\'' +
                ", infoList=" + infoList +
                '}';
    }
}
