/*
 * A reply wrapper whose single field nests the code and message inside DataBean; data stays null
 * unless it is set, so check it before reading responsecode or msg.
 */
package com.sysavio.icharge.service.response;

/**
 * Reply of AccountCancel, UnAccountCancel, passwordValidation and chargeProgress. The code and
 * message sit one level down, in data.
 */
public class AccountResponse {
    public DataBean data;

    public static class DataBean {
        public String responsecode;
        public String msg;
    }
}
