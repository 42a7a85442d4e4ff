/*
 * Holds comments under data.infoList. Each entry has text, content, type, user phone, id, time,
 * overall score, other score and the tester flag described in the sample. Every level is
 * Serializable.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.List;

public class CommentResponse implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<InfoListBean> infoList;

        public static class InfoListBean implements Serializable {
            /**
             * commentText : 测试222
             * commentType : 2
             * commentId : 43
             * commentTime : 1535017899
             * commentScore : 5 //车桩综合评分
             * commentGreat : 5 //其他评价指标
             * commentShow : 1 //是否为测试人员  0：否  1： 是
             */

            public String commentText;
            public String commentContent;
            public int commentType;
            public String commentUserPhone;
            public int commentId;
            /**
             * Kept as a long, so the numeric time from the reply is stored as is and not converted
             * to a date here.
             */
            public long commentTime;
            public int commentScore;
            public int commentGreat;
            public int commentShow;
        }
    }
}
