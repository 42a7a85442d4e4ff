/*
 * Links an operator staff account name to a car number and a QR code number.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：运营商员工登录请求
 */
public class ChargerCarRequest {

    public String charger_account;//email登录名
    public String charger_car_number;//车牌号
    public String charger_car_qrcode;//二维码编号
}
