/*
 * Checks gift cards for a unit, either by one card id or by a list. cardIds starts null.
 */
package com.sysavio.icharge.service.request;

import java.util.ArrayList;

public class GiftCardCheckRequest {

    public String unitId;
    public String cardId;
    public ArrayList<String> cardIds;
}
