/*
 * Builds an invoice submission from three parts: the user and order details in the inner
 * userEntity, an invoice title, and the selected invoiceEle records. The two getters create the
 * user part and the title part on first access, so callers can fill in their fields without a null
 * check. The record list has no such getter and stays null until it is assigned.
 */
package com.sysavio.icharge.service.request;

import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.service.response.InvoiceTitleInformResponse;

import java.util.ArrayList;

/**
 * 描述：开票记录
 */
public class InvoiceSubmitRequest {

    public userEntity recordEntity;//用户信息
    public InvoiceTitleInformResponse taitouEntity;// 发票抬头
    public ArrayList<InvoiceEleRecordResponse.invoiceEle> recordItemsEntityList;//选中的月卡id

    /**
     * This is a non-static inner class, so creating one needs an enclosing request;
     * getRecordEntity builds it against this instance.
     */
    public class userEntity {

        public String userId;
        public int mainId;
        /**
         * isRecord defaults to 1, while the other int fields default to 0.
         */
        public int isRecord = 1;
        public int onLine;//判断

        public int invoiceMode;//发票类别id
        public String cardNo;
        public String cityCode;
        public String cityName;
        public String invoiceType;//1 -电票  2-卷票
        public String remark;//备注
        public int invoiceOrderType;//开票类型   0 月卡   1 电费
    }
    public userEntity getRecordEntity() {
        // The entity is created only once. Later calls return the same object, so edits made
        // through the getter are kept.
        if (recordEntity==null){
            recordEntity=new userEntity();
        }
        return recordEntity;
    }

    public InvoiceTitleInformResponse getTaitouEntity() {
        // The title object is created in the same lazy way as the user entity.
        if (taitouEntity==null){
            taitouEntity=new InvoiceTitleInformResponse();
        }
        return taitouEntity;
    }
}
