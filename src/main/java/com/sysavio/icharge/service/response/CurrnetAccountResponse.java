/*
 * Monthly bill summary. Its inner currnetAccount holds the bill count as an int, plus float
 * amounts for spend, energy, duration and the largest and smallest period spend.
 */
package com.sysavio.icharge.service.response;

/*
    当月账单统计
 */
public class CurrnetAccountResponse {
    public String responsecode;
    public String msg;
    public currnetAccount data;

    public class currnetAccount{
        public int sumCount;//消费账单数量
        public float fee;//消费金额
        public float sumPower;//充电电量
        public float sumDuration;//充电时长
        public float fee2;//尖峰平谷的最大时段消费金额
        public float fee3;//尖峰平谷的最小时段消费金额
    }

}
