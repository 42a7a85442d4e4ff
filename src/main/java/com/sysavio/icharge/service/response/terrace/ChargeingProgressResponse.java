/*
 * Holds charging progress as lists of OrderGroup entries under two names, data and orderGroup,
 * plus a code and a message. OrderGroup is static and Serializable, so
 * ChargeingProgressHLHTResponse shares the same entry type.
 */
package com.sysavio.icharge.service.response.terrace;

import java.io.Serializable;
import java.util.List;

public class ChargeingProgressResponse implements Serializable {

    public String responsecode;
    public String msg;
    public List<OrderGroup> data;
    public List<OrderGroup> orderGroup;

    public static class OrderGroup implements Serializable {
        /**
         * Capitalized fields such as TotalPower and Soc are doubles, and they are distinct from
         * the String fields totalPower and SOC below.
         */
        public double TotalPower;
        public double CurrentA;
        public double CurrentB;
        public double CurrentC;
        public double VoltageA;
        public double VoltageB;
        public double VoltageC;
        public double Soc;

        public String LicensePlate;
        public String UserNo;
        public String Phone;
        /**
         * OrderStatus and ConnectorStatus are int, so they read as 0 when unset.
         */
        public int OrderStatus;
        public int ConnectorStatus;
        public String StartTime;
        public String EndTime;
        public String SOC;

        public int orderType;
        public String OrderNo;  //充电订单号
        public String poleCode;  // 桩编码
        public String poleCodeName;

        public String station;  // 电站名称
        public int chargeState;  // 枪口状态
        public String gunNum;// 枪号
        /**
         * OrderNo and chargeOrderNo are separate fields, and neither is derived from the other.
         */
        public String chargeOrderNo;// 充电订单号
        public String chargedTime;// 已充电时长
        public String totalPower;// 总电量
        public String chargeVoltage;// 充电电压
        public String chargeCurrent;// 充电电流

        public String cardUserID;// 用户号
        public String operatorID;// 运营商ID

    }
}
