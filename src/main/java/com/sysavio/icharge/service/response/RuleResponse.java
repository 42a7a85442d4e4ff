/*
 * Rule reply with an integer result, a DataBean describing a rule with its stations, and an
 * ErrorMsgBean with an id and message.
 */
package com.sysavio.icharge.service.response;

import java.util.List;

public class RuleResponse {

    public int result;
    public DataBean data;
    /**
     * A separate object, apart from data, carrying an id and message.
     */
    public ErrorMsgBean errorMsg;


    public static class ErrorMsgBean {
        /**
         * id : 6018
         * msg : 该优惠券已停止发放
         */

        public int id;
        public String msg;
    }

    public static class DataBean {

        public int id;
        public String rule;
        public String ruleUrl;
        public String name;
        public HandlerBean handler;
        /**
         * Station entries; each StationsBean links a city and content to an activity and a coupon
         * by id.
         */
        public List<StationsBean> stations;

        public static class StationsBean {

            public int id;
            public int type;
            public int activityId;
            public String content;
            public String cityCode;
            public String cityName;
            /**
             * A long number, not a formatted string.
             */
            public long createTime;
            public int couponId;
        }

        /**
         * Has no fields, so nothing inside the handler value is kept.
         */
        public static class HandlerBean {
        }
    }
}
