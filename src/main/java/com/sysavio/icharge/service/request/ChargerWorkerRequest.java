package com.sysavio.icharge.service.request;

/**
 * 描述：运营商员工工单请求
 */
public class ChargerWorkerRequest {

    public String charger_account;  //登录名
    public String charger_cardId;  //卡
    public String car_number;  //车牌号
    public String charger_gum;  //枪
    public String charger_group_id;//对应 groupId
    /**
     * chargeSrc is an int defaulting to 1, whereas RegularTimeRequest stores chargeSrc as a
     * string.
     */
    public int chargeSrc = 1; //充电方式
    public String charger_deviceNo;//机器号
}
