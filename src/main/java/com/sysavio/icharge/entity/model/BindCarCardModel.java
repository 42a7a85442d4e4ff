/*
 * Serializable link between a card, a user with its user type, and that user's car.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;

public class BindCarCardModel implements Serializable {

    public String cardId;
    public String userId;
    public String userType;
    public CarNoModel userCar;
}
