/*
 * Lists refund details for recharges: amounts, order id, result, status and times as strings, and
 * channel and payment method as ints.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.ArrayList;

public class RefundInformDetailsResponse implements Serializable {

    public String responsecode;
    public String msg;
    /**
     * No initializer, so it stays null when the reply has no list.
     */
    public ArrayList<RefundDetails> data;

    public class RefundDetails implements Serializable {
        public String rechargeAmount;
        public String refundAmount;
        public String origOrderId;
        public String refundResult;
        public String rechargeTime;

        /**
         * int codes default to 0 when absent.
         */
        public int acceptChannel;
        public String refundRecallTime;

        public int paymentMethod;
        public String refundStatus;

    }
}
