/*
 * Reservation reply: a code, a message and a list of DataBean entries. Each entry holds a booking
 * time, a gun number, a ground-lock code and a booked-by flag.
 */
package com.sysavio.icharge.service.response;

import java.util.ArrayList;

public class ReservationResponse {

    /**
     * responsecode : 6029
     * msg : 会员升级失败！会员点不足
     * data : [{"bookingTime":20681103,"gunNumber":"1902103584583615231","groundLockCode":"H210005845608926","isBookedByCustId":true},{"bookingTime":20681103,"gunNumber":"1500000000000000013","groundLockCode":"","isBookedByCustId":true},{"bookingTime":20681103,"gunNumber":"1939010139534086924","groundLockCode":"","isBookedByCustId":true},{"bookingTime":20681103,"gunNumber":"2139010139534087033","groundLockCode":"","isBookedByCustId":true}]
     */

    public String responsecode;
    public String msg;
    /**
     * Has no initializer, so it is null when the reply has no list.
     */
    public ArrayList<DataBean> data;



    /**
     * Static nested class, so entries can be created without an enclosing ReservationResponse.
     */
    public static class DataBean {
        /**
         * bookingTime : 20681103
         * gunNumber : 1902103584583615231
         * groundLockCode : H210005845608926
         * isBookedByCustId : true
         */

        public long bookingTime;
        public String gunNumber;
        public String groundLockCode;
        public String isBookedByCustId;

    }
}
