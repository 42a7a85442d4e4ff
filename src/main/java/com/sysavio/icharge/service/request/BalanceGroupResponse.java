/*
 * Serializable result of an operator balance query. It holds four balance figures as strings, plus
 * the group id and name, a response code and a message.
 */
package com.sysavio.icharge.service.request;

import java.io.Serializable;

/**
 * 描述：运营商账户余额返回
 */
public class BalanceGroupResponse implements Serializable {
    /* 全部余额*/
    public String totalBalance;
    /* 赠送金余额*/
    public String giftBalance;
    /* 特殊余额*/
    public String specialBalance;
    /* 常规余额*/
    public String fundBalance;

    public String groupId;
    public String groupName;
    public String responsecode;
    public String msg;
}
