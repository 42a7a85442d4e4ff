/*
 * Wraps one CustInfo record, which holds customer details and a list of contacts.
 */
package com.sysavio.icharge.service.request.terrace;

import java.util.List;

public class CustUpdateRequest {

    public CustInfo CustInfo;

    /**
     * Package-private and not static, so building one needs an outer instance, as in request.new
     * CustInfo().
     */
    class CustInfo {

        public int CustId;
        public String CustName;
        public int BillKind;
        public int Gender;
        public String ServiceId;
        public String CertNumber;
        public int CertType;
        public String Postcode;
        public String Address;
        public String Email;
        public String CertDate;
        public int CustKind;
        public int IsAutoSend;
        /**
         * Stays null until a list is assigned, so readers must check before iterating.
         */
        public List<CustContact> CustContact;
    }

    class CustContact {

        public String ContactPhone;
        public int CertType;
        public String CertNumber;
        public String ContactName;
    }
}
