/*
 * Resets a card password using the card number, a certificate number and a phone. acceptWay
 * defaults to 2.
 */
package com.sysavio.icharge.service.request;

public class ResetCardPwdRequest {

    public String cardNo;
    public String newPassword;
    public int acceptWay = 2;//操作来源（1：app  2：微信  3：wap）
    public String certNumber;
    public String mobilePhone;
}
