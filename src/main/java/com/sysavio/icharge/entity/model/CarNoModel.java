/*
 * Serializable record that ties a user's car to its group, plate, vehicle code and card.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;

public class CarNoModel implements Serializable {

    public String userCarId;
    public String groupCode;//分组编码
    public String groupName;//分组名称
    public String carNo;//车牌号
    public String carNumber;//车辆编码
    public String cardNo;//卡号
}
