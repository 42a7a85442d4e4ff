/*
 * Page size and index with AcceptCity text; both ints start at 0.
 */
package com.sysavio.icharge.service.request.terrace;

public class StationsRequest {


    public int PageSize;
    public int PageIndex;
    public String AcceptCity;
}
