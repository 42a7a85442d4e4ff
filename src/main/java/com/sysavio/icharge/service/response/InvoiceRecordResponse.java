/*
 * Holds a reply that lists invoice applications. data wraps infoList, and each InvoiceRecord gives
 * one application's serial number, buyer, amounts and status codes; the only logic is
 * InvoiceRecord.toString.
 */
package com.sysavio.icharge.service.response;

import java.util.ArrayList;

public class InvoiceRecordResponse {

    public String responsecode;
    public String msg;
    public Bean   data;

    /**
     * Bean and InvoiceRecord are inner, non-static classes, so every instance is bound to an
     * enclosing InvoiceRecordResponse and cannot be created with a plain new outside one.
     */
    public class Bean{
        public ArrayList<InvoiceRecord> infoList;
    }

    public class InvoiceRecord{
        public String serialNo;   //服务流水号
        public String cityCode;
        public String invoiceType;  //发票类型
        public String customerName;
        public float  totalAmount;  //总金额
        public float  totalSerAmount; //服务费
        public float  totalEleAmount;  //充电金额
        public String applyTime;
        public int    invoiceStatus;   //发票状态
        public int    applyStatus;    //申请状态 1成功 其他失败
        //发票模式 纸质发票/电子发票
        public int    invoiceMode;
        //是否线上开票 线上开票/线下开票
        public int    onLine;

        @Override
        public String toString() {
            // Leaves out applyStatus, invoiceMode and onLine, and the float amounts print in
            // Java's default float format.
            return "InvoiceRecord{" +
                    "serialNo='" + serialNo + '\'' +
                    ", cityCode='" + cityCode + '\'' +
                    ", invoiceType='" + invoiceType + '\'' +
                    ", customerName='" + customerName + '\'' +
                    ", totalAmount=" + totalAmount +
                    ", totalSerAmount=" + totalSerAmount +
                    ", totalEleAmount=" + totalEleAmount +
                    ", applyTime='" + applyTime + '\'' +
                    ", invoiceStatus=" + invoiceStatus +
                    '}';
        }
    }


}
