/*
 * Points history reply with paging, total points, a sign flag and a list of IntegerRecord entries.
 */
package com.sysavio.icharge.service.response;

import java.util.ArrayList;

/*
    积分记录查询
 */
public class IntegerRecordResponse {
    public ArrayList<IntegerRecord> infoList;
    public int totalPoints;
    public int total;
    public String responsecode;
    public String msg;
    public int pageNum;
    public int pages;
    public int isSign;

    /**
     * Replaces any parsed infoList with ten new IntegerRecord objects whose fields are all null,
     * then returns that same list. Every call rebuilds it again.
     */
    public ArrayList<IntegerRecord> getData() {

        infoList = new ArrayList<>();
        for (int i = 0; i < 10; i++){
            IntegerRecord integerRecord = new IntegerRecord();
            infoList.add(integerRecord);
        }

        return infoList;
    }

    public class IntegerRecord{
        public String cardId;
        public Integer userId;
        public Integer custId;
        public Integer points;
        public String addTime;
        public String type;
        public String typeName;
        public Integer hisId;
    }

}
