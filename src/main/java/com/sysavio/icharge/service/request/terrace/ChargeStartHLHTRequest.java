/*
 * A Serializable set of ids for a charge start at a device and gun, by QR code or card.
 */
package com.sysavio.icharge.service.request.terrace;

import java.io.Serializable;

public class ChargeStartHLHTRequest implements Serializable{


    public String rechargeOrder;
    public String unitId;
    public int  custId;
    public String   deviceNo;
    public String   operatorId;
    public int  chargeType;
    public String  qrCode;
    public String   cardNo;
    public String  gunNum;//充电枪编号
    public int  userType;
    public String  orderNo;
    /**
     * channel starts at 1; the int fields above stay 0 until set.
     */
    public int channel= 1;
}
