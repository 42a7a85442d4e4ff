/*
 * Reply listing content labels, each with a creation time, a numeric id and a name. The id is an
 * int, while createTime stays a string as in the sample.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.List;

public class InformationTypeResponse implements Serializable {


    /**
     * data : [{"createTime":"1535706998","id":1,"name":"内容标签A"},{"createTime":"1535707008","id":2,"name":"内容标签B"}]
     * responsecode : 000000
     * msg : 成功！
     */

    public String responsecode;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * createTime : 1535706998
         * id : 1
         * name : 内容标签A
         */

        public String createTime;
        public int id;
        public String name;
    }
}
