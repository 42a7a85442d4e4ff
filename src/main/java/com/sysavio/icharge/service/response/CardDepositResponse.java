/*
 * Reply to a charging card top-up, carrying a response code and a charge string.
 */
package com.sysavio.icharge.service.response;

/**
 * 充电卡充值
 */

public class CardDepositResponse{
    public String responsecode;
    public String charge;
}
