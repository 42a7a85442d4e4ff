package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a reply whose data is a list of DataBean entries, each pairing an area_name string with an
 * area_id string.
 */
public class IssueCouponResponse implements Serializable{

    /**
     * responsecode : 00
     * data : [{"area_name":"lozbisvsyn","area_id":"ku6"},{"area_name":"nn0","area_id":"1ixp3f"}]
     * msg : v0
     */

    public String responsecode;
    public String msg;
    public List<DataBean> data;

    /**
     * An inner, non-static class, so each DataBean keeps a reference to its enclosing response.
     */
    public class DataBean implements Serializable {
        /**
         * area_name : lozbisvsyn
         * area_id : ku6
         */

        public String area_name;
        public String area_id;
    }
}
