/*
 * A code, a message and a data payload kept as one raw string, which this class does not parse.
 */
package com.sysavio.icharge.service.response.terrace;

public class QueryOrderResponse {


    public String responsecode;
    public String msg;
    public String data;
}
