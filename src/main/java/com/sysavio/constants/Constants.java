/*
 * Shared integer codes for charging stump status, order ownership and call results, plus message
 * names equal to the RemoteService method names and the names of the message-queue ends.
 */
package com.sysavio.constants;

public final class Constants {

	public static final int STUMP_STATUS_FREE = 0;// 充电桩空闲
	public static final int STUMP_STATUS_LOCKED = 1;// 充电桩锁止
	public static final int STUMP_STATUS_CHARGING = 2;// 正在充电
	public static final int STUMP_STATUS_UNAVAILABLE = 3; // 充电桩禁止使用

	public static final int ORDER_SELF_ORDERED = 2;//字段order中
	public static final int ORDER_OTHERS_ORDERED = 3;//字段order中

	/**
	 * Result codes are 1 and -1, so zero is neither success nor failure.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILED = -1;

	public static final String MESSAGE_PLACE_ORDER = "placeOrder";
	public static final String MESSAGE_GET_USER_ORDER = "getUserOrder";
	public static final String MESSAGE_FORCE_CANCEL_USER_ORDER = "forceCancelUserOrder";
	public static final String MESSAGE_GET_AVAILABLE_STUMP = "getAvailableStump";
	public static final String MESSAGE_CANCEL_USER_ORDER = "cancelUserOrder";

	public static final String MQ_END_WEB = "web";
	public static final String MQ_END_MOBILEPHONE = "mobilePhone";
	public static final String MQ_END_DAEMON_SERVER = "daemonServer";

}
