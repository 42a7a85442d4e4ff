/*
 * Points mall product listing with paging fields, a code and a message. It holds two lists of the
 * inner Product type, data and infoList. Nothing here copies between them, so a caller reads
 * whichever one the reply filled.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/*
* 积分商城
* */
public class IntegerProductResponse implements Serializable{

    public int pages;
    public int pageNum;
    public int total;
    public String responsecode;
    public String msg;
    public ArrayList<Product> data;
    public ArrayList<Product> infoList;

    /**
     * A non-static inner class, so each Product keeps a reference to its outer response. Because
     * both are Serializable, serializing a Product also serializes that outer response.
     */
    public class Product implements Serializable {
        public Integer id; //商品编号

        public String name;    // 商品名称

        public Integer ruleId;

        public String ruleDesc;

        /**
         * fixedValue and matchValue are BigDecimal, so these amounts stay exact.
         */
        public BigDecimal fixedValue;

        public BigDecimal matchValue;

        // 适用城市code
        public String cityCode;

        // 适用城市描述
        public String matchDesc;

        // 商品形式 详见enums
        public Integer type;

        // 单位id
        public Integer unitId;

        // 积分数量
        public Integer points;

        // 状态0： 未发布，1：已发布，2：已下架，3：已删除
        public Integer statusCd;

        // 是否人数达到上限就不可以兑换了，默认为是
        public Integer enough;


        // 券类型 0:电量，1：充电金额
        public Integer cardrollKind;

        //礼券前面打几折
        public Integer rebatePercent;

        // 使用说明
        public String note;

        // 适用时段 如 周一至周日
        public String description;

        // 商品图片的url,支持多张。
        public String imageUrl;

        // 消费满几度电可用
        public Double useMinPrice;

        // 开始时间
        public String effDate;

        /**
         * Kept as a string like effDate; nothing here parses or compares the two dates.
         */
        public String expDate;
    }
}
