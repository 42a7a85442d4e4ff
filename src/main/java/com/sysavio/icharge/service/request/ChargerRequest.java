/*
 * Holds an operator staff login name together with current, new and old passwords, all as plain
 * strings.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：运营商员工登录请求
 */
public class ChargerRequest {

    public String charger_account;//email登录名
    public String charger_password;//登录密码
    public String charger_password_new;//登录密码
    public String charger_password_old;//登录密码
}
