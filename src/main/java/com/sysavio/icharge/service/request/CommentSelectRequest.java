package com.sysavio.icharge.service.request;

/**
 * 描述：选中评论
 */
public class CommentSelectRequest {
    /**
     * Mirrors CommentRequest's station fields, so each commentStationList entry carries its own
     * values.
     */
    public String commentUserPhone;  //评论人电话
    public String commentStationCityName;   //评论的站点城市名称
    public String commentStationsCityCode;//评论的站点城市编码
    public String commentStationsCode; //评论的站点编码
    public String commentStationsName;//评论的站点名称
    public int commentShow;   //该条评论是否在网页展示端展示 1:展示    0:不展示
}
