/*
 * Lists parking-occupancy orders together with a response code and message. Each OccupancyBean
 * holds one order: station, device, gun and parking-space identifiers, charge and occupancy times
 * as strings, amounts as BigDecimal, and status codes as ints. The bean is an inner class, so
 * instances belong to an enclosing response. It is shared with OrderOccupancyDetailResponse, which
 * holds a single bean.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderOccupancyResponse implements Serializable {

    public String responsecode;
    public String msg;
    /**
     * Has no initializer, so it stays null when the reply carries no list.
     */
    public ArrayList<OccupancyBean> data;

    /**
     * Serializable, so an order can be passed whole between screens or stored; the constant below
     * fixes its serialized version.
     */
    public class OccupancyBean implements Serializable {

        /**
         * Keeps the serialized form's version fixed, so instances written earlier still read back
         * after compatible field changes.
         */
        public static final long serialVersionUID = 1L;

        public String cityName;
        /**
         * int fields default to 0 when a value is absent, so a missing value and an explicit 0
         * look the same.
         */
        public int invoiced;
        public int invalidReason;
        public int supportType;
        public String cityCode;
        public String unitId;
        public String unitName;
        public int lockMode;
        public String upStringTime;
        public String upStringBy;
        /**
         * Boxed Long, so it can be null when the reply omits it, unlike the int fields.
         */
        public Long id;
        public String occupyStartTime;
        public String deviceCode;
        public String occupyOrderNo;
        public String occupyEndTime;
        public int custId;
        public String gunNumber;
        public int gunId;
        public int orderStatus;
        public String parkingSpaceNumber;
        public String spaceId;
        public String refundTime;
        /**
         * 停车费
         */
        public BigDecimal occupyTotalFee;
        public int userId;
        public int userType;
        /**
         * Amounts use BigDecimal to keep exact decimal digits; compare them with compareTo, since
         * equals also checks scale (2.0 and 2.00 are not equal).
         */
        public BigDecimal occupyMaxPrice;
        public int refunded;
        public String vehicleNumber;
        /**
         * 免费停车几小时
         */
        public int occupyTimeAf;
        /**
         * 免费停车几分钟
         */
        public int settleTimeAf;
        public String chargeOrderNo;
        /**
         * The Af and Bf pairs of fees, times and settle times are separate values; the comments
         * above describe the Af times.
         */
        public BigDecimal occupyFeeAf;
        public BigDecimal occupyFeeBf;
        public int settleTimeBf;
        public int occupyTimeBf;
        public String userPhone;
        /**
         * 应还金额
         */
        public BigDecimal occupyActualFee;
        public String stationCode;
        public String stationName;
        public int batterychargeType;
        public String belongCompany;
        public int occupyTotalTime;
        public BigDecimal occupyUnitPrice;
        public String settleTime;
        public int isSupport;
        public int ownerDetail;
        public String createdBy;
        public String createTime;
        /**
         * Holds the device code tied to the gun, kept apart from deviceCode.
         */
        public String deviceCode_gun;
        public String userCard;
        public String chargeStartTime;
        public String chargeEndTime;
        public String chargeEndTimeReceive;
        public int stationId;
        /**
         * 充电结束未收到服务费代码： 0 正常流程 10 充电已结束 但未接收到B9指令 20桩没有E4数据
         */
        public String chargingEndCode;
        /**
         * Text that goes with chargingEndCode.
         */
        public String chargingEndCodeDesc;
        public String deviceName;
        public int freeCount;
        /**
         * 计费状态 0 未计费; 1 已计费; 2 统计中
         */
        public int billingStatus;

    }
}
