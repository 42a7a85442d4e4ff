/*
 * Returns a page of payment records. data holds the paging totals and an infoList of InfoListBean
 * entries, each with order and refund ids, a status, amounts and success times as strings.
 */
package com.sysavio.icharge.service.response.terrace;

import java.util.List;

public class OrderPayResponse {

    public String responsecode;
    public String msg;

    public DataBean data;

    /**
     * Static nested classes, so DataBean and InfoListBean can be created without an enclosing
     * instance.
     */
    public static class DataBean {


        /**
         * The paging values are int and read as 0 when unset.
         */
        public int total;
        public int pageNum;
        public int pages;
        public List<InfoListBean> infoList;



        public static class InfoListBean {


            public String orderId;
            public String recordStatus;
            public String successTime;
            public String refundOrderId;
            public String refundSuccessTime;
            public String rechargeAmount;
            public String refundAmount;

            /**
             * Prints all seven fields, with rechargeAmount and recordStatus placed ahead of the
             * refund fields.
             */
            @Override
            public String toString() {
                return "InfoListBean{" +
                        "orderId='" + orderId + '\'' +
                        ", successTime='" + successTime + '\'' +
                        ", rechargeAmount='" + rechargeAmount + '\'' +
                        ", recordStatus='" + recordStatus + '\'' +
                        ", refundOrderId='" + refundOrderId + '\'' +
                        ", refundSuccessTime='" + refundSuccessTime + '\'' +
                        ", refundAmount='" + refundAmount + '\'' +
                        '}';
            }
        }
    }

}
