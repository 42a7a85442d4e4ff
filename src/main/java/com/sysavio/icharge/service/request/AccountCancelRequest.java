/*
 * Holds a customer id, a phone number and a message for cancelling an account. All three fields
 * start null.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：账户注销
 */

public class AccountCancelRequest {

    public String custId;
    public String mobilePhone;
    public String expMsg;
}
