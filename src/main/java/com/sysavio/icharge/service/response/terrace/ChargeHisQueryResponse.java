/*
 * Models one page of charging history: a response code and two message strings, two record lists
 * and int paging counters. Records are ChargeHisGroup objects, a static nested Serializable type
 * that can be serialized without its response. getResponsedesc picks the message to show, falling
 * back from responsedesc to msg.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ChargeHisQueryResponse {

    public String responsecode;
    public String msg;
    public String responsedesc;

    /**
     * Both lists hold the same record type, and nothing here copies one into the other, so a
     * caller must check which one is non-null.
     */
    public List<ChargeHisGroup> chargeRecords;
    public List<ChargeHisGroup> data;

    /**
     * The paging counters are primitive int, so an absent value reads as 0 rather than null.
     */
    public int totalCount;
    public int pageNo;
    public int pageCount;
    public int totalPage;

    /**
     * Falls back to msg when responsedesc is null or has length zero.
     */
    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }

    /**
     * Static nested class, so a record holds no reference to an enclosing response and serializes
     * on its own.
     */
    public static class ChargeHisGroup implements Serializable {
        public int No;                 //序列号
        public long serviceFee;               //服务費
        public long electricityFee;           //電費
        public long totalFee;                 //总费用，单位分
        public int consumType;                 //消费方式 0:智能消费 1:普通消费 2:定额消费 3:下潭包夜消费 4:离峰消费 7:标准消费
        public String orderNo;               //订单编号
        public String carbonEmission ;        //碳排放
        public String orderStatus;              //0：预约（消耗）1：充电（消耗）2：充值（增加）3：退款（减少）4:建行（消耗）5：补扣（消耗）6：调账（消耗）7：历史（消耗）
        public String orderType;
        public String endSoc;                 //截止电量，百分比
        public String operatorId;             //运营商Id
        public String VIN;                    //车架号
        public int IsFavorable;                //是否优惠: 1-是  0-否
        public String duration;                 //充电时长
        /**
         * This is a separate field from the int IsFavorable above, because Java names are
         * case-sensitive; toString prints both.
         */
        public String isFavorable;                 //是否优惠
        public String chargeDate;             //充电开始时间
        public String stationName;              // 电站名称
        public String startSoc;                 //起點電量，百分比
        public String chargePower;            //充电量，kw/h
        public String chargeEndDate;             //充电结束时间
        public String parkingSpaceNumber;         //停车位编号
        public String cardUserId;                 //用户ID
        public String batteryName;               //充電模式
        public String cardNo;                 //用户卡NO
        public String poleCode;                // 桩编码
        public String timedOrderNo;             //预约单号
        /**
         * These times are long values, unlike chargeDate and chargeEndDate, which are strings.
         */
        public long createTime;                 //订单创建时间
        public long updateTime;                 //订单最后更新时间
        public long timedTime;                  //预约时间
        public String reserverOrderNo;
        public int timedStatus;                 //预约状态    0-等待确认 1-确认成功 2-确认失败
        public long performanceTime;            //执行时间
        public int bookingStatus;               //预约订单状态 0-等待确认 1-确认成功 2-确认失败
        public long bookingTime;                //预约订单执行时间
        public String chargeOrderNo;         //充电服务单号

        /**
         * Defaults to 0 when the value is never set.
         */
        public int channelId;               // 渠道ID

        /**
         * Prints only part of the record. It leaves out, among others, No, electricityFee,
         * orderNo, orderStatus, stationName, poleCode, cardNo and the date strings, so this output
         * does not show them.
         */
        @Override
        public String toString() {
            return "ChargeHisGroup{" +
                    "serviceFee=" + serviceFee +
                    ", totalFee=" + totalFee +
                    ", consumType=" + consumType +
                    ", carbonEmission='" + carbonEmission + '\'' +
                    ", IsFavorable=" + IsFavorable +
                    ", isFavorable='" + isFavorable + '\'' +
                    ", batteryName='" + batteryName + '\'' +
                    ", timedOrderNo='" + timedOrderNo + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", timedTime=" + timedTime +
                    ", timedStatus=" + timedStatus +
                    ", reserverOrderNo='" + reserverOrderNo + '\'' +
                    ", parkingSpaceNumber='" + parkingSpaceNumber + '\'' +
                    ", performanceTime=" + performanceTime +
                    ", chargeOrderNo='" + chargeOrderNo + '\'' +
                    ", bookingStatus=" + bookingStatus +
                    ", bookingTime=" + bookingTime +
                    ", channelId=" + channelId +
                    '}';
        }
    }
}
