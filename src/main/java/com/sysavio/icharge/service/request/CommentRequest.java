/*
 * Serializable holder for a station comment. It carries the station, city and user details, the
 * text, time, type, score and display flag, plus a list of CommentSelectRequest entries.
 */
package com.sysavio.icharge.service.request;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：充电评论信息
 */
public class CommentRequest implements Serializable {
    public String commentStationCityName;
    public String commentStationsCode;
    public String commentStationsName;
    public String commentUserPhone;
    public String commentContent;
    /**
     * Each entry repeats its own phone, station and city fields and its own display flag.
     */
    public List<CommentSelectRequest> commentStationList;
    /**
     * The int fields commentType, commentScore and commentShow are 0 when unset, whereas the
     * strings and the list stay null.
     */
    public int commentType;
    public String commentStationsCityCode;
    public String commentTime;
    public int commentScore;
    public int commentShow;
}
