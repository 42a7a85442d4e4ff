/*
 * Preferred-station reply: a result code, paging data with the station list, and an ErrorMsgBean
 * with an id and message. All nested types are static and Serializable, so the whole reply can be
 * serialized.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.StationInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class StationPreferredResponse implements Serializable{
    public DataBean data;
    public int result;
    public ErrorMsgBean errorMsg;


    public static class ErrorMsgBean implements Serializable {
        /**
         * id : 6018
         * msg : 该优惠券已停止发放
         */

        public int id;
        public String msg;
    }

    public static class DataBean implements Serializable {
        /**
         * infoList : []
         * total : 1
         * pages : 1
         * pageNum : 1
         */

        public int total;
        public int pages;
        public int pageNum;
        /**
         * Starts as an empty list, so a freshly built DataBean never hands out a null list.
         */
        public ArrayList<StationInfo> infoList=new ArrayList<>();
    }
}
