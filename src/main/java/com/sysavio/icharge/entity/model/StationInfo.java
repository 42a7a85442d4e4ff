/*
 * Serializable station record that feeds the station list and the detail views. It holds location,
 * contact, opening data, AC, DC and swap counts with their free counts, parking terms, and fees in
 * two forms: the stationFees list and the single stationFee. The two boolean flags default to
 * false. stationFeeTimes starts as an empty list, while stationFees and stationFee stay null until
 * they are assigned. Icon addresses sit in the inner AppStationIconBean, and because that class is
 * not static, it can only be created through an enclosing StationInfo.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StationInfo implements Serializable {

    public String cityCode;
    public String cityName;
    public String stationCode;
    public String stationName;
    /**
     * Connector counts are Strings, so callers must parse them before doing arithmetic.
     */
    public String totalACs;
    public String totalDCs;
    public String longitude;
    public String latitude;
    public String address;
    public String contact;
    public String phoneNumber;
    public String openStatus;
    public String openingHours;
    public String support;
    public String company;
    public String price;
    public int parkAttr;//0:自有;1：委营;2：合建
    public String parkingFeestandard;// 停车费标准
    public String parkingServicetime;//停车服务时间
    public String pictures;
    public String tips;
    public String isQRCode;
    public int ownerDetail;//1:内部，0:社会
    public String distance;
    /**
     * Defaults to false, and no field the server fills sets it in this class.
     */
    public boolean isVasible = false;
    public String totalADs;//总换电桩数,0：没有换电桩
    public String totalChargeDisCharge;//总充电放电桩1
    public String stationId;
    /**
     * Defaults to false, and so does isVasible.
     */
    public boolean isFavorite = false;
    public String freeACs;
    public String freeDCs;
    public String reservable;
    public String totalbmw;
    /**
     * List form of the fees; it is null until assigned, unlike stationFeeTimes.
     */
    public ArrayList<StationFeeModel> stationFees;

    /**
     * Single fee entry kept next to the list; toString prints this one but not the list.
     */
    public StationFeeModel stationFee;
    public int ifOccupySup;


    public AppStationIconBean appStationIcon;

    /**
     * Leaves out stationId, stationFees, ifOccupySup and appStationIcon. It reads stationFeeTimes,
     * which is declared below but is already initialised when any instance exists.
     */
    @Override
    public String toString() {
        return "StationInfo{" +
                "cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", stationCode='" + stationCode + '\'' +
                ", stationName='" + stationName + '\'' +
                ", totalACs='" + totalACs + '\'' +
                ", totalDCs='" + totalDCs + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", address='" + address + '\'' +
                ", contact='" + contact + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", openStatus='" + openStatus + '\'' +
                ", openingHours='" + openingHours + '\'' +
                ", support='" + support + '\'' +
                ", company='" + company + '\'' +
                ", price='" + price + '\'' +
                ", parkAttr=" + parkAttr +
                ", parkingFeestandard='" + parkingFeestandard + '\'' +
                ", parkingServicetime='" + parkingServicetime + '\'' +
                ", pictures='" + pictures + '\'' +
                ", tips='" + tips + '\'' +
                ", isQRCode='" + isQRCode + '\'' +
                ", ownerDetail=" + ownerDetail +
                ", distance='" + distance + '\'' +
                ", isVasible=" + isVasible +
                ", totalADs='" + totalADs + '\'' +
                ", totalChargeDisCharge='" + totalChargeDisCharge + '\'' +
                ", isFavorite=" + isFavorite +
                ", freeACs='" + freeACs + '\'' +
                ", freeDCs='" + freeDCs + '\'' +
                ", reservable='" + reservable + '\'' +
                ", totalbmw='" + totalbmw + '\'' +
                ", stationFee=" + stationFee +
                ", stationFeeTimes=" + stationFeeTimes +
                '}';
    }

    /**
     * Starts empty rather than null, so callers can iterate it without a null check.
     */
    public ArrayList<StationFeeTimesModel> stationFeeTimes = new ArrayList<>();

    /**
     * Inner, not static, class, so each icon bean is bound to an enclosing StationInfo.
     */
    public class AppStationIconBean implements Serializable {

        public String iconMini;
        public String iconMiniMap;
        public String iconApp;
        public String iconAppMap;
    }
}
