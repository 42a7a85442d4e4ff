/*
 * Wraps one UserInfo, which holds a card user id and a list of vehicle records.
 */
package com.sysavio.icharge.service.request.terrace;

import java.util.List;

public class UserInfoUpdateRequest {

    public UserInfo userInfo;

    /**
     * An inner class, not static, so it is built as request.new UserInfo() and keeps a reference
     * to its outer request.
     */
    public class UserInfo {

        public String cardUserId;
        public List<UserElectromobile> userElectromobile;
    }

    public class UserElectromobile {

        public String VIN;
        public int ifBinding;
        public String carUse;
        public String carNo;
        public String carType;
        public String maintainCompany;
        public String applyDate;
    }
}
