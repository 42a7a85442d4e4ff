/*
 * Wraps a DataBean that pairs charge order details from ChargeDetailResponse with a payInfo record
 * of ids, amounts and times, all kept as strings.
 */
package com.sysavio.icharge.service.response.terrace;

import com.sysavio.icharge.service.response.ChargeDetailResponse;

import java.io.Serializable;

public class OrderPayInfoResponse implements Serializable {

    public String responsecode;
    public String msg;

    public DataBean data;

    /**
     * Inner class, and it implements Serializable, like the outer response and payInfo.
     */
    public class DataBean implements Serializable {

        /**
         * Reuses ChargeDetailResponse.DataBean, so serialization succeeds only if that type is
         * Serializable as well.
         */
        public ChargeDetailResponse.DataBean chargeOrderInfo;

        public payInfo PayFirstOrderInfo;

        /**
         * Nested inside DataBean, so a payInfo holds a reference to its DataBean, which references
         * the outer response; serializing one pulls in the others.
         */
        public class payInfo implements Serializable {
            public String centerTransNo;
            public String orderId;
            public String rechargeAmount;
            public String successTime;
            public String refundAmount;
            public String refundSuccessTime;
        }
    }

}
