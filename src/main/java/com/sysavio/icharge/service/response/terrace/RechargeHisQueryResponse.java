/*
 * Models one page of recharge history: records in rechargeRecords, int paging counters, and
 * getResponsedesc, which returns responsedesc or, when that is null or empty, msg.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

import java.util.List;

public class RechargeHisQueryResponse {

    public String responsecode;
    public String responsedesc;
    public String msg;

    public List<RechargeHisGroup> rechargeRecords;
    public int totalCount;
    public int pageNo;
    public int pageCount;
    public int totalPage;

    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }

    /**
     * Non-static inner class, so each record holds a reference to its enclosing response.
     */
    public class RechargeHisGroup {

        /**
         * amount is a long, while curAmount below is a string.
         */
        public long amount;
        public int No;
        public String paymentId;
        public String rechargeNo;
        public String groupId;
        public String userServiceId;
        public String userID;
        public String cardUserId;
        public String operDate; //充值时间
        public String cityName;
        public String operPerson;
        /**
         * The codes are strings, so compare them with "1" and "2", not with the ints 1 and 2.
         */
        public String transKind;// 1:充值 2:撤销
        public String acctId;
        public String cardNo;
        public String paymentMethod;// 充值方式 0：手机终端 1ChargeApp 2	手机银行 3	ITS 4	网上银行 8	宝到储 9	话费卡 19: 银联
        public String balanceType;
        public String acceptCity;
        public String curAmount;
        public String phoneNo;
        public String acceptChannel;
        public String cancelRechargeNo;
        public String cancelDate;
        public String cancelPerson;
        public String userType;  //用户类型 0：月卡用户 1：计次用户 2：测试卡 3：PPS用户 4：包月用户 10:IC卡包月 11:二维码用户  12:穿戴式   19:普通IC雷飞卡 20:VIN码
    }
}
