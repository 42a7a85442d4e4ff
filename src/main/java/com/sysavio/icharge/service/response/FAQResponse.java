/*
 * Holds FAQ entries, each with a numeric id, question name, explanation, category name and id, and
 * an update time kept as a long.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.List;

public class FAQResponse implements Serializable {



    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * id : 11
         * problemExplain : 当你使用桩上刷卡上方式充电，如果你的电量没有全部用完，而你又没点停止充电就走了，应该怎么退款？
         * problemName : 如何退款？
         * problemType : 充值/帐户类
         * problemTypeId : 12
         * problemUpdatetime : 1535017899
         */

        public int id;
        public String problemExplain;
        public String problemName;
        public String problemType;
        public int problemTypeId;
        public long problemUpdatetime;
        /**
         * Not part of the sample reply. It starts false, so it holds client-side state unless the
         * server supplies a value.
         */
        public boolean isFeedback = false;
    }
}
