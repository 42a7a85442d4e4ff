/*
 * Lists month cards on offer, each with power, price, city and description as strings, together
 * with a response code and message.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryMonthCardListResponse implements Serializable {

    public String responsecode;
    public String msg;
    /**
     * Starts as an empty list when built through the constructor, so it is not null in that case.
     */
    public ArrayList<MonthCard> data = new ArrayList<>();

    public class MonthCard implements Serializable {

        public String power;
        public String price;
        public String cityCode;
        public String city;
        public String desc;
    }
}
