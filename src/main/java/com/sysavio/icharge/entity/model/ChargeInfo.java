/*
 * Charging state shared across the process through one lazily created instance: the fixed-amount
 * flag, the card user ID and the parking list position.
 */
package com.sysavio.icharge.entity.model;

public class ChargeInfo {
    // 是否定额充电
    private boolean isFixedSup = false;
    private static ChargeInfo instance;

    /**
     * Created on the first call and returned on every later call.
     */
    public static ChargeInfo getInstance() {
        if (instance == null) {
            instance = new ChargeInfo();
        }
        return instance;
    }

    public boolean isFixedSup() {
        return isFixedSup;
    }

    public void setFixedSup(boolean isFixedSup) {
        this.isFixedSup = isFixedSup;
    }

    // 用户id
    private String cardUserID;

    public void setCardUserID(String cardUserID) {
        this.cardUserID = cardUserID;
    }

    public String getCardUserID() {
        return cardUserID;
    }

    /**
     * Clears only the fixed-amount flag; the card user ID and the current position keep their
     * values, and the position starts at 2.
     */
    public void reset() {
        this.isFixedSup = false;
    }

    // 标记停车列表当前所在size
    private int currentPosition = 2;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
