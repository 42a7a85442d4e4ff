/*
 * Holds a reply for a group account as a tree of bean objects. The top level carries the reply
 * code, message and a DataBean; DataBean carries the account record and a GroupCustBean;
 * GroupCustBean carries the group record and a CustomerBean with the customer's identity and
 * contact data. Every field is private, with a getter and setter that read or write it directly,
 * with no checks, copies or derived values. References stay null and ints stay 0 until something
 * sets them, so code that walks getData().getGroupCust().getCustomer() must handle null at each
 * step.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, as do DataBean, GroupCustBean and CustomerBean, so Java serialization
 * can write the whole tree. The two List<?> fields in GroupCustBean then need list objects and
 * elements that are serializable at runtime, or writing fails with NotSerializableException.
 */
public class LoginGroupBResponse implements Serializable {

    /**
     * The fields are private, so outside code reaches them only through the accessor pairs below.
     */
    private String responsecode;
    private String msg;
    /**
     * Null until setData runs, so getData returns null for a reply that carried no data.
     */
    private DataBean data;

    public String getResponsecode() {
        return responsecode;
    }

    /**
     * Stores the code as given, with no null or format check; what the code means is left to
     * callers.
     */
    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored DataBean itself, not a copy, so changes made through it show up in this
     * response.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Keeps the caller's object by reference; passing null removes the data level.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created on its own without an enclosing response. It holds
     * the account record and the link to the group record.
     */
    public static class DataBean implements Serializable {

        /**
         * userId, custId, offerId and the other id-like ints can only hold values from -2147483648
         * to 2147483647, while serviceId, companyId, cardId, coopUnitId and dealerId are kept as
         * strings.
         */
        private int userId;
        /**
         * Held separately from GroupCustBean.custId and CustomerBean.custId; no code here keeps
         * the three values equal.
         */
        private int custId;
        private String serviceId;
        private int offerId;
        private int accessType;
        private int fetchType;
        private String password;
        private int servingStatus;
        private int statusCd;
        /**
         * Dates here are raw strings with no parsing or format check, so an empty or malformed
         * value passes through unchanged.
         */
        private String createDate;
        private String completeDate;
        private int userType;
        /**
         * ifMain, ifTransdata and ifWechat are ints rather than booleans, so any int can be
         * stored, and 0 is the value when nothing has set them.
         */
        private int ifMain;
        private int ifTransdata;
        /**
         * payType and payWay also appear in GroupCustBean; each level keeps its own copy, and
         * nothing here keeps them in step.
         */
        private int payType;
        /**
         * The only boolean in the tree; it is false until set.
         */
        private boolean hasCredit;
        /**
         * Null until setGroupCust runs; it is the single link from the account to the group and
         * customer records.
         */
        private GroupCustBean groupCust;

        /**
         * Separate from GroupCustBean.cityCode; the two may hold different values.
         */
        private String cityCode;
        private String companyId;
        private String cardId;

        private int operKind;
        private int acceptDealer;
        private int ifWechat;
        private int returnReason;
        private int payWay;

        private String coopUnitId;
        private String dealerId;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getCustId() {
            return custId;
        }

        public void setCustId(int custId) {
            this.custId = custId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public int getOfferId() {
            return offerId;
        }

        public void setOfferId(int offerId) {
            this.offerId = offerId;
        }

        public int getAccessType() {
            return accessType;
        }

        public void setAccessType(int accessType) {
            this.accessType = accessType;
        }

        public int getFetchType() {
            return fetchType;
        }

        public void setFetchType(int fetchType) {
            this.fetchType = fetchType;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getServingStatus() {
            return servingStatus;
        }

        public void setServingStatus(int servingStatus) {
            this.servingStatus = servingStatus;
        }

        public int getStatusCd() {
            return statusCd;
        }

        public void setStatusCd(int statusCd) {
            this.statusCd = statusCd;
        }

        public String getCreateDate() {
            return createDate;
        }

        /**
         * Takes any string, including null or empty, since dates are not parsed.
         */
        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCompleteDate() {
            return completeDate;
        }

        public void setCompleteDate(String completeDate) {
            this.completeDate = completeDate;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public int getIfMain() {
            return ifMain;
        }

        public void setIfMain(int ifMain) {
            this.ifMain = ifMain;
        }

        public int getIfTransdata() {
            return ifTransdata;
        }

        public void setIfTransdata(int ifTransdata) {
            this.ifTransdata = ifTransdata;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        /**
         * Uses the is prefix that JavaBeans allows for a boolean getter, so introspection reports
         * the property as hasCredit.
         */
        public boolean isHasCredit() {
            return hasCredit;
        }

        public void setHasCredit(boolean hasCredit) {
            this.hasCredit = hasCredit;
        }

        /**
         * Returns the stored GroupCustBean by reference, so edits made through it change this
         * DataBean's group record.
         */
        public GroupCustBean getGroupCust() {
            return groupCust;
        }

        /**
         * Stores the reference without copying; passing null detaches the group record.
         */
        public void setGroupCust(GroupCustBean groupCust) {
            this.groupCust = groupCust;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public int getOperKind() {
            return operKind;
        }

        public void setOperKind(int operKind) {
            this.operKind = operKind;
        }

        public int getAcceptDealer() {
            return acceptDealer;
        }

        public void setAcceptDealer(int acceptDealer) {
            this.acceptDealer = acceptDealer;
        }

        public int getIfWechat() {
            return ifWechat;
        }

        public void setIfWechat(int ifWechat) {
            this.ifWechat = ifWechat;
        }

        public int getReturnReason() {
            return returnReason;
        }

        public void setReturnReason(int returnReason) {
            this.returnReason = returnReason;
        }

        public int getPayWay() {
            return payWay;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public String getCoopUnitId() {
            return coopUnitId;
        }

        public void setCoopUnitId(String coopUnitId) {
            this.coopUnitId = coopUnitId;
        }

        public String getDealerId() {
            return dealerId;
        }

        public void setDealerId(String dealerId) {
            this.dealerId = dealerId;
        }

        /**
         * Static nested inside DataBean. It holds the group's status, payment and charging
         * settings, its address and a link to the customer record.
         */
        public static class GroupCustBean implements Serializable {

            private String groupId;
            private int custId;
            /**
             * statusCd appears at all three levels; this copy is independent of DataBean.statusCd
             * and CustomerBean.statusCd.
             */
            private int statusCd;
            private String effDate;
            private int payType;
            private int payWay;
            /**
             * Status and setting codes such as userBlockedStatus and htStatus are bare ints, and
             * their meanings are not defined in this class.
             */
            private int userBlockedStatus;
            private int htStatus;
            /**
             * ifStationLimit, ifAverage, ifScanCodeCharge and ifTurnManyCharge are int flags, 0 by
             * default, with no check that only 0 or 1 is stored.
             */
            private int ifStationLimit;
            private int groupKind;
            private String groupType;
            private int customerIndustry;
            private int ifAverage;
            private int ifScanCodeCharge;
            private int ifTurnManyCharge;
            /**
             * Null until setCustomer runs, so getCustomer can return null.
             */
            private CustomerBean customer;

            private String cityCode;
            private String groupAddr;
            private int realStatus;

            /**
             * Wildcard element type: callers can read elements only as Object and cannot add
             * anything but null through this reference.
             */
            private List<?> custContactList;
            /**
             * Typed the same way as custContactList, so its elements also come out as Object.
             */
            private List<?> bbGroupStation;

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public int getCustId() {
                return custId;
            }

            public void setCustId(int custId) {
                this.custId = custId;
            }

            public int getStatusCd() {
                return statusCd;
            }

            public void setStatusCd(int statusCd) {
                this.statusCd = statusCd;
            }

            public String getEffDate() {
                return effDate;
            }

            public void setEffDate(String effDate) {
                this.effDate = effDate;
            }

            public int getPayType() {
                return payType;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }

            public int getPayWay() {
                return payWay;
            }

            public void setPayWay(int payWay) {
                this.payWay = payWay;
            }

            public int getUserBlockedStatus() {
                return userBlockedStatus;
            }

            public void setUserBlockedStatus(int userBlockedStatus) {
                this.userBlockedStatus = userBlockedStatus;
            }

            public int getHtStatus() {
                return htStatus;
            }

            public void setHtStatus(int htStatus) {
                this.htStatus = htStatus;
            }

            public int getIfStationLimit() {
                return ifStationLimit;
            }

            public void setIfStationLimit(int ifStationLimit) {
                this.ifStationLimit = ifStationLimit;
            }

            public int getGroupKind() {
                return groupKind;
            }

            public void setGroupKind(int groupKind) {
                this.groupKind = groupKind;
            }

            public String getGroupType() {
                return groupType;
            }

            public void setGroupType(String groupType) {
                this.groupType = groupType;
            }

            public int getCustomerIndustry() {
                return customerIndustry;
            }

            public void setCustomerIndustry(int customerIndustry) {
                this.customerIndustry = customerIndustry;
            }

            public int getIfAverage() {
                return ifAverage;
            }

            public void setIfAverage(int ifAverage) {
                this.ifAverage = ifAverage;
            }

            public int getIfScanCodeCharge() {
                return ifScanCodeCharge;
            }

            public void setIfScanCodeCharge(int ifScanCodeCharge) {
                this.ifScanCodeCharge = ifScanCodeCharge;
            }

            public int getIfTurnManyCharge() {
                return ifTurnManyCharge;
            }

            public void setIfTurnManyCharge(int ifTurnManyCharge) {
                this.ifTurnManyCharge = ifTurnManyCharge;
            }

            /**
             * Returns the stored CustomerBean itself, not a copy.
             */
            public CustomerBean getCustomer() {
                return customer;
            }

            public void setCustomer(CustomerBean customer) {
                this.customer = customer;
            }

            public String getCityCode() {
                return cityCode;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public String getGroupAddr() {
                return groupAddr;
            }

            public void setGroupAddr(String groupAddr) {
                this.groupAddr = groupAddr;
            }

            public int getRealStatus() {
                return realStatus;
            }

            public void setRealStatus(int realStatus) {
                this.realStatus = realStatus;
            }

            /**
             * Returns the held list itself, so calls such as clear or remove on the result change
             * this object's data.
             */
            public List<?> getCustContactList() {
                return custContactList;
            }

            /**
             * Keeps the caller's list rather than a copy, so later changes the caller makes to
             * that list appear here; any element type is accepted.
             */
            public void setCustContactList(List<?> custContactList) {
                this.custContactList = custContactList;
            }

            public List<?> getBbGroupStation() {
                return bbGroupStation;
            }

            public void setBbGroupStation(List<?> bbGroupStation) {
                this.bbGroupStation = bbGroupStation;
            }

            /**
             * Static nested inside GroupCustBean and the innermost level. It holds the customer's
             * name, certificate, address, postcode, mail and billing settings.
             */
            public static class CustomerBean implements Serializable {

                private int custId;
                private String serviceId;
                /**
                 * serviceOfferId is an int, separate from DataBean.offerId and from the String
                 * serviceId beside it.
                 */
                private int serviceOfferId;
                private String custName;
                private int ifGroup;
                /**
                 * certType is an int code, while certNumber and certDate are strings kept as
                 * received.
                 */
                private int certType;
                private String certNumber;
                private String certDate;
                private String address;
                private String postcode;
                /**
                 * The name starts with a lower-case e followed by a capital, which gives the
                 * accessor names getEMail and setEMail.
                 */
                private String eMail;
                private int statusCd;
                private String effDate;
                /**
                 * billKind, ifAutoSend, offerType, expressStatus and auditStatus are int codes,
                 * with 0 as the unset value.
                 */
                private int billKind;
                private int ifAutoSend;
                private int offerType;
                private int expressStatus;
                /**
                 * Independent of DataBean.fetchType; the two can differ.
                 */
                private int fetchType;
                private int auditStatus;

                public int getCustId() {
                    return custId;
                }

                /**
                 * Writes only CustomerBean's own custId; the ids in GroupCustBean and DataBean
                 * stay as they were.
                 */
                public void setCustId(int custId) {
                    this.custId = custId;
                }

                public String getServiceId() {
                    return serviceId;
                }

                public void setServiceId(String serviceId) {
                    this.serviceId = serviceId;
                }

                public int getServiceOfferId() {
                    return serviceOfferId;
                }

                public void setServiceOfferId(int serviceOfferId) {
                    this.serviceOfferId = serviceOfferId;
                }

                public String getCustName() {
                    return custName;
                }

                public void setCustName(String custName) {
                    this.custName = custName;
                }

                public int getIfGroup() {
                    return ifGroup;
                }

                public void setIfGroup(int ifGroup) {
                    this.ifGroup = ifGroup;
                }

                public int getCertType() {
                    return certType;
                }

                public void setCertType(int certType) {
                    this.certType = certType;
                }

                public String getCertNumber() {
                    return certNumber;
                }

                public void setCertNumber(String certNumber) {
                    this.certNumber = certNumber;
                }

                public String getCertDate() {
                    return certDate;
                }

                public void setCertDate(String certDate) {
                    this.certDate = certDate;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getPostcode() {
                    return postcode;
                }

                public void setPostcode(String postcode) {
                    this.postcode = postcode;
                }

                /**
                 * JavaBeans introspection leaves a name unchanged when its first two letters are
                 * capitals, so this getter exposes a property named EMail rather than eMail.
                 */
                public String getEMail() {
                    return eMail;
                }

                /**
                 * Stores the address string as given, with no format check.
                 */
                public void setEMail(String eMail) {
                    this.eMail = eMail;
                }

                public int getStatusCd() {
                    return statusCd;
                }

                public void setStatusCd(int statusCd) {
                    this.statusCd = statusCd;
                }

                public String getEffDate() {
                    return effDate;
                }

                public void setEffDate(String effDate) {
                    this.effDate = effDate;
                }

                public int getBillKind() {
                    return billKind;
                }

                public void setBillKind(int billKind) {
                    this.billKind = billKind;
                }

                public int getIfAutoSend() {
                    return ifAutoSend;
                }

                public void setIfAutoSend(int ifAutoSend) {
                    this.ifAutoSend = ifAutoSend;
                }

                public int getOfferType() {
                    return offerType;
                }

                public void setOfferType(int offerType) {
                    this.offerType = offerType;
                }

                public int getExpressStatus() {
                    return expressStatus;
                }

                public void setExpressStatus(int expressStatus) {
                    this.expressStatus = expressStatus;
                }

                public int getFetchType() {
                    return fetchType;
                }

                public void setFetchType(int fetchType) {
                    this.fetchType = fetchType;
                }

                public int getAuditStatus() {
                    return auditStatus;
                }

                public void setAuditStatus(int auditStatus) {
                    this.auditStatus = auditStatus;
                }
            }
        }
    }
}
