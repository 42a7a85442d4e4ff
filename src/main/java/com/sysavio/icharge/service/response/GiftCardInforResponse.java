/*
 * Reply describing one card: customer, user and city ids, card id, balance, validity, status,
 * usage text, card type and serving status.
 */
package com.sysavio.icharge.service.response;

import java.math.BigDecimal;

/*
    身份卡信息
 */
public class GiftCardInforResponse {
    public String responsecode;
    public String msg;
    public Bean data;

    public class Bean{
        public String custId;
        public String userId;
        public String cityCode;    // 地市
        public String cityName;    // 地市名
        public String cardId;
        /**
         * A BigDecimal, so the balance stays exact instead of being approximated as a float.
         */
        public BigDecimal giftBalance;
        public String validTime;
        public String statusCd;
        public String useInstruction;  //使用说明
        public Integer giftCardTypeId;
        public String giftCardTypeName;
        public Integer servingStatus;  // 服务状态0：未提供1:已提供
    }
}
