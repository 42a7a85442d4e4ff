/*
 * Wraps a balance reply whose DataBean carries fund, gift and special balances, each kept as a
 * string.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;

public class BalanceResponse implements Serializable{


    public DataBean data;

    public static class DataBean implements Serializable {
        public String fundBalance;
        public String giftBalance;
        public String specialBalance;
    }
}
