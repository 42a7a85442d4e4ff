/*
 * Turns CouponNoResponse template beans into couponBean entries. For each DataBean, the
 * constructor copies face value, display fields and declaration into a couponBeanNew stored as
 * bfCoupon. It marks the entry with receveTrpe set to true, and converts the first package's date
 * strings to long values through DateTimeUtil.getTime. couponBean also declares its own copies of
 * many fields, and couponNoBean holds string dates, but the constructor fills neither.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.utils.DateTimeUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 优惠券应答
 */

public class CouponResponse {
    /**
     * The constructor replaces this with a new list holding one couponBean per input bean, in
     * input order. responsecode and msg stay null.
     */
    public ArrayList<couponBean> data;
    public String responsecode;
    public String msg;


    /**
     * Precondition: data is non-null, and each bean's bfCouponPackageList is non-null and
     * non-empty; otherwise the loop or get(0) throws. An empty input list gives an empty data
     * list.
     */
    public CouponResponse(ArrayList<CouponNoResponse.DataBean> data) {
        this.data = new ArrayList<CouponResponse.couponBean>();
        for (CouponNoResponse.DataBean dataBean : data
                ) {
            couponBean couponBeanTemp = new couponBean();
            // couponBean and couponBeanNew are static nested classes, so neither holds a
            // reference to this CouponResponse.
            couponBeanTemp.bfCoupon = new couponBeanNew();
            // Entries built here carry true, unlike the field's default of false.
            couponBeanTemp.receveTrpe = true;
            // These values are copied onto bfCoupon, not onto couponBean's fields of the same
            // name, which keep their defaults.
            couponBeanTemp.bfCoupon.faceValue = dataBean.faceValue;

            couponBeanTemp.bfCoupon.showType = dataBean.showType;
            couponBeanTemp.bfCoupon.showName = dataBean.showName;
            couponBeanTemp.bfCoupon.declare = dataBean.declare;
            //时间转换
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Only the first package's dates are used; any later packages in bfCouponPackageList
            // are ignored.
            couponBeanTemp.effDate = DateTimeUtil.getTime(dataBean.bfCouponPackageList.get(0).effDate, mSimpleDateFormat);
            couponBeanTemp.expDate = DateTimeUtil.getTime(dataBean.bfCouponPackageList.get(0).expDate, mSimpleDateFormat);
            this.data.add(couponBeanTemp);
        }


    }

    /**
     * Keeps effDate and expDate as long values, while couponBeanNew and couponNoBean keep dates as
     * strings. Its toString leaves out faceValue, declare, showType, showName, bfCouponPackage and
     * receveTrpe.
     */
    public static class couponBean implements Serializable {
        public String cardrollInstId;
        public Integer cardrollKind;
        public String cardrollDesc;
        public String cardrollName;
        public Integer favourType;
        public Integer rebatePercent;
        public BigDecimal fixedValue;
        public BigDecimal matchValue;
        public Integer statusCd;
        public long effDate;
        public long expDate;
        public couponNoBean bfCouponPackage;
        public couponBeanNew bfCoupon;
        public boolean receveTrpe = false;
        public Integer cardrollNum;//券数量
        public Integer day;//有效天数
        public float faceValue;//金额
        public String declare;

        public String showType;
        public String showName;


        @Override
        public String toString() {
            return "couponBean{" +
                    "cardrollInstId='" + cardrollInstId + '\'' +
                    ", cardrollKind=" + cardrollKind +
                    ", cardrollDesc='" + cardrollDesc + '\'' +
                    ", cardrollName='" + cardrollName + '\'' +
                    ", favourType=" + favourType +
                    ", rebatePercent=" + rebatePercent +
                    ", fixedValue=" + fixedValue +
                    ", matchValue=" + matchValue +
                    ", statusCd=" + statusCd +
                    ", effDate=" + effDate +
                    ", expDate=" + expDate +
                    ", bfCoupon=" + bfCoupon +
                    ", cardrollNum=" + cardrollNum +
                    ", day=" + day +
                    '}';
        }
    }

    /**
     * Holds the display side of a coupon inside couponBean.bfCoupon. The constructor above leaves
     * this class's receveTrpe false and sets the flag only on the outer couponBean.
     */
    public static class couponBeanNew implements Serializable {
        public String cardrollId;
        public String cardrollInstId;
        public Integer cardrollKind;
        public String cardrollDesc;
        public String cardrollName;
        public Integer favourType;
        public Integer rebatePercent;
        public BigDecimal fixedValue;
        public BigDecimal matchValue;
        public Integer statusCd;
        public String effDate;
        public String expDate;
        public Integer cardrollNum;//券数量
        public Integer day;//有效天数
        public String showType;
        public String showName;
        public float faceValue;//金额
        public String declare;
        public boolean receveTrpe = false;


        @Override
        public String toString() {
            return "couponBeanNew{" +
                    "cardrollId='" + cardrollId + '\'' +
                    ", cardrollInstId='" + cardrollInstId + '\'' +
                    ", cardrollKind=" + cardrollKind +
                    ", cardrollDesc='" + cardrollDesc + '\'' +
                    ", cardrollName='" + cardrollName + '\'' +
                    ", favourType=" + favourType +
                    ", rebatePercent=" + rebatePercent +
                    ", fixedValue=" + fixedValue +
                    ", matchValue=" + matchValue +
                    ", statusCd=" + statusCd +
                    ", effDate='" + effDate + '\'' +
                    ", expDate='" + expDate + '\'' +
                    ", showType='" + showType + '\'' +
                    ", showName='" + showName + '\'' +
                    ", faceValue=" + faceValue +
                    ", declare='" + declare + '\'' +
                    ", cardrollNum=" + cardrollNum +
                    ", day=" + day +
                    ", receveTrpe=" + receveTrpe +
                    '}';
        }
    }

    /**
     * Pairs string effective and expiry dates; the constructor above leaves bfCouponPackage null.
     */
    public static class couponNoBean implements Serializable {
        public String effDate;
        public String expDate;
    }


}
