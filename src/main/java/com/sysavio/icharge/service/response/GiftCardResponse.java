/*
 * Lists GiftBean entries, each pairing a gift card id with its balance as a string.
 */
package com.sysavio.icharge.service.response;

import java.util.ArrayList;

/*
    赠送记录中查看按钮应答
 */
public class GiftCardResponse {
    public String responsecode;
    public String msg;
    public ArrayList<GiftBean> data;

    public class GiftBean{
        public String giftCardId;
        public String balance;
    }
}
