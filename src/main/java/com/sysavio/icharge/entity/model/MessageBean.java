/*
 * Serializable message record that carries announcement, push, read-status and counter fields side
 * by side, so a single type serves several message shapes.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;

public class MessageBean implements Serializable {
    public String type;
    public String responsecode;
    public String messageid;
    public String msg;
    public long releaseTime;
    public String releaseFigure;
    public String introduction;
    public String founder;
    public String releaseStatus;
    public String url;
    public String city;
    public String releaseCity;
    public int _id;
    public String msgId;
    public String custId;
    public String title;
    public String content;
    public String time;
    public int status;// 0:未读 1:已读
    public int count;

    public int messageType;// 0-系统公告,1-充电信息,2-余额提醒  4-系统消息
    public String messageContent;

    public int pushType; //  1:资讯类文章的推送 2:公告类文章推送

    /**
     * Prints only _id, msgId, custId, title, content, time, city, type, status and count. It
     * leaves out messageid, msg, messageType, messageContent, pushType, url and the release
     * fields.
     */
    @Override
    public String toString() {
        return "MessageBean{" +
                "_id=" + _id +
                ", msgId='" + msgId + '\'' +
                ", custId='" + custId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", city='" + city + '\'' +
                ", type='" + type + '\'' +
                ", status=" + status +
                ", count=" + count +
                '}';
    }
}
