/*
 * Total-power reply: a result code, a DataBean with charge record, channel and gateway ids and the
 * power value, and an ErrorMsgBean with an id and message.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;

public class TotalPowerResponse implements Serializable {

    public DataBean data;
    public int result;
    public ErrorMsgBean errorMsg;


    public static class ErrorMsgBean implements Serializable {
        /**
         * id : 6018
         * msg : 该优惠券已停止发放
         */

        public int id;
        public String msg;
    }

    public static class DataBean implements Serializable {

        public int autoType;
        public int chargeRecId;
        public String couponId;


        public String preIp;
        public String subStationId;
        /**
         * A double, unlike the string amounts in other replies, so it is subject to binary
         * floating-point rounding.
         */
        public double power;
        public int channelId;
        public int busiGateId;
        public String prePort;
        public String inQuTime;
        public String bossTransNo;
    }
}
