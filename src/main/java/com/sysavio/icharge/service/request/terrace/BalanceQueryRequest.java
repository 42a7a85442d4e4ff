/*
 * Card id plus a typed query value; the Integer queryType stays null until set.
 */
package com.sysavio.icharge.service.request.terrace;

public class BalanceQueryRequest {

    public String cardId;
    public Integer queryType;
    public String queryValue;
    public String type;
}
