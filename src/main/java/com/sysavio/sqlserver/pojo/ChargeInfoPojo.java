/*
 * One charge from the history: the card number (ic), the start and end times, the degree charged,
 * and the user and stump involved. Unlike its neighbours it has no base class and no
 * serialVersionUID. Its duration is endtime minus begintime, so 10:00 to 11:30 gives 90 minutes;
 * either time is null until it is set.
 */
package com.sysavio.sqlserver.pojo;

import java.util.Date;

/**
 * One charge from the charge history.
 */
public class ChargeInfoPojo {

    private String ic;
    private Date begintime;
    private Date endtime;
    private Double degree;
    private String userId;
    private String stumpId;

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public Date getBegintime() {
        return begintime;
    }

    public void setBegintime(Date begintime) {
        this.begintime = begintime;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public Double getDegree() {
        return degree;
    }

    public void setDegree(Double degree) {
        this.degree = degree;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStumpId() {
        return stumpId;
    }

    public void setStumpId(String stumpId) {
        this.stumpId = stumpId;
    }
}
