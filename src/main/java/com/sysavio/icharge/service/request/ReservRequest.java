package com.sysavio.icharge.service.request;

/**
 * 描述：想要预约的电桩信息请求
 */

public class ReservRequest {

    public String batteryCode;//电池号码
    public String carNumber;//车号
    public int bookType;//预约类型
    public String stationCode;//充电站名称
    public String userPhoneNumber;//手机号 “”
    public String groundLockCode;//地锁编号
    public String bookingTime_fe;//预约时间
    public int bookOrderType;//订单类型 1 ：未支付 1200  2：  已支付 1300 状态
    public String stationName;
    public String parkingSpaceNumber;
    /**
     * custId and userId are boxed Integers here, so they start null, while bookType and
     * bookOrderType start at 0.
     */
    public Integer custId;
    public Integer userId;
    public String gunNumber;
}
