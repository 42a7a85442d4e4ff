/*
 * Holds group settings and a card number in one shared instance, which is created on the first
 * getInstance call. Callers read and write its public fields directly.
 */
package com.sysavio.icharge.entity.model;

public class GroupModel {

    private static class InstanceHolder {
        private static final GroupModel instance = new GroupModel();
    }

    public static GroupModel getInstance() {
        return InstanceHolder.instance;
    }

    public int ifTurnManyCharge; // 是否轮充
    public int custId;
    public int userId;
    public int ifScanCodeCharge; //	小组是否启用扫码充电，1-启用，0-禁用
    public String cardNo;
}
