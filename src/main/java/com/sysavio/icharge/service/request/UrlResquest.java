/*
 * Three id fields plus objstr, which starts with a fixed text.
 */
package com.sysavio.icharge.service.request;

public class UrlResquest {

    public String cardid;
    public String serviceid;
    public String custid;
    public String objstr = "广汽丰田问券答题";
}
