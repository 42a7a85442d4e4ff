/*
 * Serializable reply holding a code, a message and a list of DataBean entries.
 */
package com.sysavio.icharge.service.response.terrace;

import java.io.Serializable;
import java.util.List;

public class MoneyGiftResponse implements Serializable {

        public String responsecode;
        public String msg;

        public List<DataBean> data;

        /**
         * Static nested and Serializable, so each entry serializes without an outer response;
         * theAmount is an int and the three times are long.
         */
        public static class DataBean implements Serializable {

                public int id;
                public int theAmount;
                public String cityName;
                public String hint;
                public long starttime;
                public long endtime;
                public long createtime;
        }
}
