/*
 * Pairs a code with a UserInfo whose userElectromobile holds vehicle details. UserElectromobile is
 * declared beside UserInfo, not inside it, and both are inner classes of the response.
 */
package com.sysavio.icharge.service.response.terrace;

public class QueryUserInfoResponse {

    public String responsecode;
    public UserInfo userInfo;

    public class UserInfo {

        public String userID;
        public int offerId;
        public String offerName;
        public String offerDesc;
        public int servingStatus;
        /**
         * cardUserId and cityCode are int here, so they read as 0 when absent.
         */
        public int cardUserId;
        public int fetchType;
        public UserElectromobile userElectromobile;
        public String cardId; //	用户卡的卡号
        public int cityCode;

    }

    public class UserElectromobile {

        public String VIN;
        public int ifBinding;//0未绑定1绑定自己的2绑定别人的
        public String maintainCompany;
        public String carType;
        public String carUse;
        public String carNo;

    }


}
