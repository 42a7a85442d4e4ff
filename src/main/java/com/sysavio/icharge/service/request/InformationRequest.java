/*
 * Pages information for a city. The defaults are page number 0 with a page size of 10.
 */
package com.sysavio.icharge.service.request;

public class InformationRequest {

    public int pageNumber = 0;
    public int pageSize = 10;
    public String city;
}
