/*
 * Card lookup reply: a code, a message and one Card with status, payment, customer, service and
 * city identifiers, all kept as strings.
 */
package com.sysavio.icharge.service.response;

public class SelectCardResponse {

    public String responsecode;
    public Card data;
    public String msg;

    /**
     * An inner class; each Card instance belongs to an enclosing SelectCardResponse.
     */
    public class Card {

        public String statusCd;
        public String payType;
        public String userId;
        public String userType;
        public String acceptDealer;
        public String cardId;
        public String password;
        public String fetchType;
        public String custId;
        public String serviceId;
        public String ifTransdata;
        public String createDate;
        public String ifWechat;
        public String coopUnitId;
        public String offerId;
        public String cityCode;
        public String payWay;
        public String hasCredit;
        public String completeDate;
        public String companyId;
        public String returnReason;
        public String servingStatus;
        public String ifMain;
    }
}
