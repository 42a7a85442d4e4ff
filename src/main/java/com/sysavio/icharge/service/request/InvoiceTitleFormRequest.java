/*
 * Holds an invoice title form. It covers the customer's name, phone, code, address, bank name and
 * bank account, then the paper invoice contact, mail, phone, code and shipping address, plus
 * customer id, default flag and typ.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：发起开票请求参数
 */

public class InvoiceTitleFormRequest {

    public String userId;
    public String uid;
    public String title;
    public String customerName;
    public String customerTel;
    public String customerCode;
    public String customerAddress;
    public String customerBankName;
    public String customerBankAccount;
    public String paperContact;
    public String paperContactMail;
    public String paperContactTel;
    public String paperContactCode;
    public String paperShippingAddress;
    public String custId;
    /**
     * isDefault and typ are ints, so an unset value is sent as 0.
     */
    public int isDefault;
    public int typ;
}
