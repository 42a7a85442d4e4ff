/*
 * Queries account records by month and card.
 */
package com.sysavio.icharge.service.request;

public class CurrnetAccountRequest {

    /**
     * dateTime : 2018-01
     * pageNumber : 1
     * pageSize : 8
     */

    public Integer dateTime;
    /**
     * pageNumber and pageSize are strings here, unlike the int paging fields used by several other
     * requests.
     */
    public String pageNumber;
    public String pageSize;
    public String cardId;
}
