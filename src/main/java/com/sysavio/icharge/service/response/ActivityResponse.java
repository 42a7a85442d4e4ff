/*
 * Holds the list of activity or advertisement entries returned by the server. Each entry has name,
 * city, type, area, picture and link addresses, online and offline times, status and stay
 * duration. getNewData builds a separate entry that carries only a fixed banner picture.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用来接受服务器返回的活动内容
 */

public class ActivityResponse implements Serializable{
    public ArrayList<data> data;

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * ActivityResponse. Because both classes are Serializable, serializing an entry also
     * serializes that outer object.
     */
    public class data implements Serializable{
        public int id;
        public String advertiseName;
        public String advertiseCity;
        public int advertiseType;
        public String advertiseArea;
        public String advertisePicture;
        public String advertiseUrl;
        public String advertiseOnlineTime;
        public String advertiseOfflineTime;
        public String advertiseStatus;
        public String advertiseStayDuration;

        @Override
        public String toString() {
            return "data{" +
                    "id=" + id +
                    ", advertiseName='" + advertiseName + '\'' +
                    ", advertiseCity='" + advertiseCity + '\'' +
                    ", advertiseType=" + advertiseType +
                    ", advertiseArea='" + advertiseArea + '\'' +
                    ", advertisePicture='" + advertisePicture + '\'' +
                    ", advertiseUrl='" + advertiseUrl + '\'' +
                    ", advertiseOnlineTime='" + advertiseOnlineTime + '\'' +
                    ", advertiseOfflineTime='" + advertiseOfflineTime + '\'' +
                    ", advertiseStatus='" + advertiseStatus + '\'' +
                    ", advertiseStayDuration='" + advertiseStayDuration + '\'' +
                    '}';
        }
    }

    /**
     * Returns a new entry bound to this response, with advertisePicture set to a fixed image
     * address and every other field at its default. The entry is not added to the data list.
     * Inside this method, data names the local variable, not the field.
     */
    public data getNewData(){
        data data = new data();
        data.advertisePicture = "https://appinfo.example/activePicture/chargeandinvest/station/bannerPic.jpg";
        return data;
    }
}
