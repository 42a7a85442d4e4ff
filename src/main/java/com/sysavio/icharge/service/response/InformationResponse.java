/*
 * Holds news items. DataBean gives the page number, page count and total item count next to
 * infoList, whose entries carry links, image, source, title, times, city and a label id. A result
 * int sits beside the usual code and message.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻资讯
 */

public class InformationResponse implements Serializable{

    public DataBean data;
    public String responsecode;
    public String msg;
    public int result;

    public static class DataBean implements Serializable {

        /**
         * Together with pages, this tells a caller whether another page exists: pageNum 2 of pages
         * 3 leaves one more.
         */
        public int pageNum;
        public int pages;
        public int total;
        public List<InfoListBean> infoList;

        public static class InfoListBean implements Serializable {

            public String htmlUrl;
            public String origin;
            public String endTime;
            public String imageUrl;
            public String startTime;
            public String updateTime;
            public String title;
            public int id;
            public String name;
            public String createTime;
            public String city;
            public int labelId;
        }
    }
}
