/*
 * Holds one invoice title as a flat reply: reply code and message, buyer tax and bank data,
 * paper-delivery contact, timestamps kept as strings and the default flag. Fields are public, with
 * no logic.
 */
package com.sysavio.icharge.service.response;

public class InvoiceTitleInformResponse {

    public  String responsecode;
    public  String msg;

    public  String  customerCode;
    public  String  customerName;
    public  String  customerAddress;
    public  String  customerTel;
    public  String  customerBankName;
    public  String  customerBankAccount;

    public  String  paperContact;
    public  String  paperContactTel;

    public  String  paperShippingAddress;
    public  String  paperContactMail;  //收票人邮箱
    public  String  paperContactCode; //邮政编码
    public  String  insertTime;
    public  String  updateTime;
    public  String  uid;
    public  String  custId;
    public  String  title;
    public  int     isDefault;     //1 默认发票抬头
    /**
     * typ is a bare int here; InvoiceTitleResponse.title documents 2 as unit and 1 as personal for
     * a field of the same name.
     */
    public  int     typ;
    public  String  userId;
}
