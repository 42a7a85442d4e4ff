/*
 * Maps the connector status codes "0" to "9" to display text; codes 6 to 9 all share the same
 * text.
 */
package com.sysavio.icharge.entity.model;

public enum StatusType {
    Normal("0", "充电桩空闲中"),
    ServerIsBusy("1", "充电桩充电中"),
    ChargerIsUsed("2", "充电桩已预约"),
    MobileRegistered("3", "充电桩空闲占位"),
    RegisterFailToNumIsNull("4", "充电桩故障"),
    MobileNoRegister("5", "充电桩未连接"),
    SmsCodeErrer("6", "未知状态"),
    LoginErrer("7", "未知状态"),
    FavorateStationRepeat("8", "未知状态"),
    QueryStationNotExists("9", "未知状态");

    // 定义私有变量
    private String code;
    private String desc;

    // 构造函数，枚举类型只能为私有
    StatusType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns "未知状态" for a null, empty or unmatched code. The loop does not stop at a match, so
     * the last match wins; for example "3" gives "充电桩空闲占位".
     */
    public static String getDescByCode(String code) {
        String desc = "未知状态";
        if (code == null || "".equals(code)) return desc;
        for (StatusType c : StatusType.values()) {
            if (code.equals(c.code)) {
                desc = c.desc;
            }
        }
        return desc;
    }
}
