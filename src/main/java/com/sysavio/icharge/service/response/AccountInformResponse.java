package com.sysavio.icharge.service.response;

import java.util.ArrayList;

/*
 * 账户详情
 */
public class AccountInformResponse {
    /**
     * Fields are public with no setters, so callers read and write them directly.
     */
    public String responsecode;
    public String msg;
    public inform data;

    /**
     * inform and account are inner, non-static classes, so each instance is tied to an instance of
     * its enclosing class.
     */
    public class inform{
        public ArrayList<account> outMoneyMx;//商户充值记录
        public int pageNum;//页数
        public int pages;//总页数
        public int total;//记录条数

        public class account{
            public int stationId;//商户号
            public String stationName;//站名称
            public int detailSeq;//账户流水号
            public String cardNo;//充电卡卡号
            public String batteryCode;//电池类型
            public String ksDate;//开始时间
            public String jsDate;//结束时间
            /**
             * The amounts are floats, so a value such as 0.1 is held only approximately. Round
             * before you display or compare them.
             */
            public float fee;//充电费用
            public float power;//充电电量
            public int realUnit;//实际时间
            public float chargeAmount;//消费金额
            public float fee1;//实际尖电费
            public float fee2;//实际峰电费
            public float fee11;//实际平电费
            public float fee12;//实际谷电费

        }
    }


}
