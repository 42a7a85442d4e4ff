/*
 * A Serializable set of fields for a charge start: pole code, type and mode, planned power and
 * time, password, user ids and a session token.
 */
package com.sysavio.icharge.service.request.terrace;

import java.io.Serializable;

public class ChargeStartRequest implements Serializable{

    public String polesCode;
    public int chargeType;
    public int chargeMode;
    public long planChargePower;
    public long planChargeTime;
    public String password;
    /**
     * source, version and chargeSrc start with fixed defaults; the other fields stay 0 or null
     * until set.
     */
    public String source = "1";
    public String rechargeOrder;
    public long time;
    public String version = "4.2.24";
    public String userID;
    public String unitId;
    public String cardUserID;
    public String type;
    public int chargeSrc = 1;
    public String token;
    public String cardrollInstId;
    public int custId;
    public int userType;
}
