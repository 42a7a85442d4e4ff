/*
 * Registered car record: the brand and model codes, a car type string and a timestamp, on top of
 * the inherited fields. It declares a serialVersionUID but does not name Serializable itself, so
 * whether it serializes depends on AbstractPojo.
 */
package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

import java.util.Date;

/**
 * Registered car; the id is its licence plate.
 */
public class CarInfoPojo extends AbstractPojo {

    private static final long serialVersionUID = -8355652205787911795L;

    // brand code, type 58
    private String company;
    // model code, type 6
    private String vclass;
    private String cartype;
    /**
     * Kept by reference: if a caller changes this Date after setting it, the record's time changes
     * too.
     */
    private Date datatime;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getVclass() {
        return vclass;
    }

    public void setVclass(String vclass) {
        this.vclass = vclass;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public Date getDatatime() {
        return datatime;
    }

    public void setDatatime(Date datatime) {
        this.datatime = datatime;
    }
}
