/*
 * Carries a message, a response code and a DataBean that wraps the user's coupon relation list,
 * whose elements reuse CouponResponse.couponBean.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.ArrayList;

public class NewIntegerResponse {

    /**
     * msg : 跳转方式不存在
     * responsecode : 6026
     * data : {"couponRelationList":[{"couponId":10,"couponValue":5,"createdTime":"2018-06-14 17:34:00","batteryTicketType":0,"couponStartTime":"2018-06-14","status":0,"couponDetails":[{"couponId":10,"couponValue":5,"couponImg":"photo0ce7a1f0.11bcd.png"}],"couponName":"st_coupon","valid":"2018-07-06 17:35:00","userId":"16","isBatteryTicket":false,"couponEndTime":"2018-07-06","effTime":"2018-06-16"}]}
     */


    public String msg;
    public String responsecode;
    public DataBean data;

    public class DataBean implements Serializable {
        /**
         * Starts empty when a DataBean is built through its constructor, so iterating it needs no
         * null check in that case.
         */
        public ArrayList<CouponResponse.couponBean> couponRelationList = new ArrayList<>();

    }
}
