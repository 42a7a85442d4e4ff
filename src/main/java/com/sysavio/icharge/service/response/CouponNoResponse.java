/*
 * Describes coupon templates returned by the server. Each DataBean gives name, kind and usage type
 * codes, display fields, charging channels, applicable station ids, write-off mode, face value and
 * validity. It also holds a list of coupon packages, each with its own effective and expiry dates.
 * CouponResponse's constructor reads faceValue, showType, showName, declare and the first
 * package's dates from these beans.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponNoResponse implements Serializable {

    public String responsecode;
    public String msg;
    public ArrayList<DataBean> data;

    public static class DataBean implements Serializable {

        /**
         * 名字
         */
        public String cardrollName;
        /**
         * 名字id
         */
        public int cardrollId;
        /**
         * 卡类型
         */
        public int cardrollKind;
        /**
         * 使用类型
         */
        public int favourType;

        /**
         * showName : 	用户领取券时展现的券名称
         */
        public String showName;

        /**
         * showType : 	展现分类
         */
        public String showType;

        /**
         * channel : 	支持的充值方式类型
         */
        public String channel;

        /**
         * alias :     券昵称
         */
        public String alias;

        /**
         * stationStr : 	营销主基础卡适用的行政区县域站点id串,只支持80和87县域，数据之间使用,分隔，如：8701,8704,8717,8902,8903
         */
        public String stationStr;

        /**
         * writeOff : 	方式类型（0：无核销1：部分核销2：全部核销）
         */
        public String writeOff;

        /**
         * declare : xxxx
         * faceValue : 10
         */

        public String declare;
        /**
         * A float, so decimal amounts are binary approximations: 10 is stored exactly, but 0.1 is
         * not.
         */
        public float faceValue;//金额

        /**
         * 截止有效日期
         */
        public String inDate;

        /**
         * 过期月份
         */
        public ArrayList<BfCouponPackageListBean> bfCouponPackageList;

        public static class BfCouponPackageListBean implements Serializable{
            /**
             * couponName : 4月份券
             * couponId : 1104545515044
             * effDate : 2018-05-01 00:00:00
             * expDate : 2021-06-01 00:00:00
             */

            public String couponName;
            /**
             * A long, so the numeric coupon id in the reply must fit the signed 64-bit range.
             */
            public long couponId;
            public String effDate;
            public String expDate;

            /**
             * An explicit no-argument constructor lets reflection-based deserializers create the
             * bean.
             */
            public BfCouponPackageListBean() {
            }
        }
    }
}
