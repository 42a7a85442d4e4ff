/*
 * Carries an order serial number and a response code. The fields are public and also have plain
 * accessors, so both routes read and write the same values, with no null substitution.
 */
package com.sysavio.icharge.service.response;

public class OrderSerialNumberResponse {
    public String serialNumber;
    public String responsecode;


    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
