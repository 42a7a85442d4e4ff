/*
 * Pages through a card's consumption records between stime and etime. pageIndex and pageSize are
 * ints, so both are 0 unless set.
 */
package com.sysavio.icharge.service.request;

public class CardConsumeRecordRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String cardNumber;
    public String stime;
    public String etime;
    public int pageIndex;
    public int pageSize;
}
