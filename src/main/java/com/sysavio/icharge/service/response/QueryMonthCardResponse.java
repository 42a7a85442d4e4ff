/*
 * Lists the user's month cards, with fee, validity times, power used and allowed, and status, all
 * as strings.
 */
package com.sysavio.icharge.service.response;

import java.util.ArrayList;

public class QueryMonthCardResponse {

    public String responsecode;
    public String msg;
    public ArrayList<MonthCard> data = new ArrayList<>();

    /**
     * An inner class, so each card belongs to an enclosing response; it holds plain strings, with
     * no parsing.
     */
    public class MonthCard {
        public String fee;
        public String inTime;
        public String invalidTime;
        public String cityName;
        public String monthPower;
        public String currentPower;
        public String servingStatus;
        public String cityCode;
        public String custId;
        public String statusCd;
        public String cardId;
        public String userId;

    }
}
