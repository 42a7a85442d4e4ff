/*
 * Reuses ChargeingProgressResponse.OrderGroup, but here data is a single object while orderGroup
 * is a list, and there is no msg field.
 */
package com.sysavio.icharge.service.response.terrace;

import java.io.Serializable;
import java.util.List;

public class ChargeingProgressHLHTResponse implements Serializable {

    public String responsecode;

    public ChargeingProgressResponse.OrderGroup data;
    public List<ChargeingProgressResponse.OrderGroup> orderGroup;
}
