/*
 * Holds a server reply about charging records that can be invoiced, together with paging counts
 * and invoice settings. The top level carries the reply code and message, a flat list of record
 * entries in infoList and a list of Bean settings in data. Each Bean carries its own list of
 * record entries in applyList. There is no logic apart from invoiceEle.toString, which builds a
 * debug string from some of an entry's fields.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class InvoiceEleRecordResponse implements Serializable {

    public String responsecode;
    public String msg;
    public ArrayList<invoiceEle> infoList;
    /**
     * pageNum, pages and total have no access modifier, so unlike the public fields around them
     * they can only be reached from inside this package.
     */
    int pageNum;
    int pages;
    int total;
    public ArrayList<Bean>data;

    /**
     * Static nested, so it can be created without an outer instance. ratElec and ratService are
     * held as float here, while invoiceEle keeps its ratOccupy as BigDecimal.
     */
    public static class  Bean{
        public int  invoiceMode;
        public int size;
        //纳税申报纳税人
        public String  taxpayerName;

        public float  ratElec;
        public float  ratService;
        //发票类型: 1 电子  2  纸质
        public String  invoiceType;
        //附加信息
        public ArrayList<invoiceEle> applyList;
        //开票内容类型
        public int   invoiceContentType;
        public int   mainId;
        public String mainName;
        //发票开票倍率
        public int   multiple;
        //纳税申报类型 1 为每次
        public int   onLine;

        //占位费开票比例
        public float  ratOccupy;
        public String  invoiceExplain;
    }
    /**
     * One charging record. The fee fields use BigDecimal and keep exact decimal digits, while
     * power is stored as a binary float.
     */
    public static class invoiceEle implements Serializable{
        public String  cardNo;
        public String  chargerNo;
        public String  chargeStartDate;
        public String  centerTransNo;
        public float   power;
        public BigDecimal  feeElec;
        public BigDecimal  feeServ;

        public String  userId;
        public String  stationCode;
        public String  stationName;
        public String  indbDate;
        public String  dealDate;
        public String  orderId;
        //占位费
        public BigDecimal feeOccupy;

        public String  occupyStartTime;
        public String  occupyEndTime;
        /**
         * occupyTime and totalOccupyTime are ints, while the occupancy start and end times are
         * strings; nothing here derives one from the other.
         */
        public int     occupyTime;
        public int     totalOccupyTime;
        //车牌号
        public String  plateNumber;
        @Override
        public String toString() {
            // Includes isCheck, the card, charger, station, date and fee fields, invoicedStatus,
            // moneyStr and moneySum. It leaves out feeOccupy, the occupancy times, plateNumber,
            // id, invoiceOrderType and ratOccupy. Null fields print as null.
            return "invoiceEle{" +
                    "isCheck=" + isCheck +
                    ", cardNo='" + cardNo + '\'' +
                    ", chargerNo='" + chargerNo + '\'' +
                    ", chargeStartDate='" + chargeStartDate + '\'' +
                    ", centerTransNo='" + centerTransNo + '\'' +
                    ", power=" + power +
                    ", feeElec=" + feeElec +
                    ", feeServ=" + feeServ +
                    ", userId='" + userId + '\'' +
                    ", stationCode='" + stationCode + '\'' +
                    ", stationName='" + stationName + '\'' +
                    ", indbDate='" + indbDate + '\'' +
                    ", dealDate='" + dealDate + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", invoicedStatus=" + invoicedStatus +
                    ", moneyStr='" + moneyStr + '\'' +
                    ", moneySum=" + moneySum +
                    '}';
        }

        //是否勾选
        public  boolean   isCheck = false;
       //开票状态 0未开票，1开票中，2开票成功，3开票失败 ,4红冲,6占位费开票
        public int        invoicedStatus;

        //充电金额描述
        public String  moneyStr;
        //充电金额 （充电金额+服务费+占位费）
        public BigDecimal  moneySum;

        //开票id
        public int id;
        //开票电子发票类型
        public int invoiceOrderType;

        //占位费开票比例
        public BigDecimal   ratOccupy;


    }
}
