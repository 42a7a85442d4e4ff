/*
 * Status reply whose DataBean types its fields: indbTime is a long, payStatus an int and
 * rechargeAmount a double. The quoted values in the sample reply must therefore parse as numbers.
 */
package com.sysavio.icharge.service.response;

public class ChargeStatueResponse {


    /**
     * responsecode : 200
     * msg : 请求成功
     * data : {"orderId":"1012052800559042","indbTime":"1521518535000","payStatus":230,"rechargeAmount":"100"}
     */

    public String responsecode;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * orderId : 1012052800559042
         * indbTime : 1521518535000
         * payStatus : 230
         * rechargeAmount : 100
         */

        public String orderId;
        public long indbTime;
        public int payStatus;
        public double rechargeAmount;


    }
}
