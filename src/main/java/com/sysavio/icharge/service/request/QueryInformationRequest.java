/*
 * Queries information for one customer id, held as an int that defaults to 0.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：查询信息
 */

public class QueryInformationRequest {

    public int custId;
}
