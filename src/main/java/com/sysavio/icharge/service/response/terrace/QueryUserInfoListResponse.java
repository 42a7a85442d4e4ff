/*
 * Serializable list of a user's cards, each UserCards entry holding ids, status and type codes,
 * city details and optional gift-card and month-card records. Only responsecode and userCards have
 * a getter and a setter; responsedesc is public with no getter. All three nested types are
 * non-static inner classes, so each keeps a reference to the outer response, and serializing a
 * card also serializes that response.
 */
package com.sysavio.icharge.service.response.terrace;

import java.io.Serializable;
import java.util.List;

public class QueryUserInfoListResponse implements Serializable {

    public String responsecode;
    public String responsedesc;

    public List<UserCards> userCards;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public List<UserCards> getUserCards() {
        return userCards;
    }

    public void setUserCards(List<UserCards> userCards) {
        this.userCards = userCards;
    }

    public class UserCards implements Serializable {

        public String cardUserID;
        public String cardId;  //用户卡的卡号
        public String userId; //	用户ID
        public int offerId;	//		用户当前套餐
        public int servingStatus;//	用户有效状态 1-有效 ;0-无效
        public int userType;//0-月卡用户;1-计次用户;2-测试卡;4-包月用户;11-银联二维码

        /**
         * These may be null; toString prints monthUser but not giftCardUser.
         */
        public GiftCardUser giftCardUser;
        public monthCard monthUser;

        public String completeDate;  //日期
        public String cityCode;  //城市编码
        public String cityName;   //城市名称

        /**
         * monthCard does not override toString, so monthUser appears as Object's default
         * class-name-and-hash text, or as null.
         */
        @Override
        public String toString() {
            return "UserCards{" +
                    "cardUserID='" + cardUserID + '\'' +
                    ", cardId='" + cardId + '\'' +
                    ", userId='" + userId + '\'' +
                    ", offerId=" + offerId +
                    ", completeDate='" + completeDate + '\'' +
                    ", servingStatus=" + servingStatus +
                    ", userType=" + userType +
                    ", cityCode='" + cityCode + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", monthUser=" + monthUser +
                    '}';
        }
    }

    public class GiftCardUser implements Serializable {

        public String giftCardTypeId;
        public String cityCode;
        public String giftCardTypeName; //礼品卡
        public String validTime;
        public String cityName;

    }


    /**
     * Every field here is a string, including servingStatus, unlike the int servingStatus on
     * UserCards.
     */
    public class monthCard implements Serializable {

        public String inTime;
        public String servingStatus;
        public String currentPower;
        public String invalidTime;
        public String userId;
        public String monthPower;
        public String fee; //金额
        public String statusCd;
        public String cardId;
        public String custId;
        public String cityCode;

    }


}
