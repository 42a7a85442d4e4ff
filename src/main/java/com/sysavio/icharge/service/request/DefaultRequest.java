/*
 * Sets a default card number for a user identified by phone number, user id and customer id.
 */
package com.sysavio.icharge.service.request;

public class DefaultRequest {

    public String phoneNumber;
    public int userId;
    public String defaultCardNumber;
    public int custId;
}
