/*
 * Serializable customer response: a status code and message, the customer and session IDs, a phone
 * number, and an optional nested DataBean.
 */
package com.sysavio.icharge.entity.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerModel implements Serializable {
    public DataBean data;
    public String responsecode;
    public String msg;
    public String custId;
    public String sessionId;
    public String phoneNumber;

    public static class DataBean implements Serializable {
        public int id;
        public String custId;
        public String sessionId;
        /**
         * Gson reads and writes this field under the JSON key phoneNumber, so the Java name can
         * differ from the key.
         */
        @SerializedName("phoneNumber")
        public String phoneNumberX;
        public long createTime;

    }

    /**
     * Leaves out data, so no nested values appear in the text.
     */
    @Override
    public String toString() {
        return "CustomerModel{" +
                "responsecode='" + responsecode + '\'' +
                ", msg='" + msg + '\'' +
                ", custId='" + custId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
