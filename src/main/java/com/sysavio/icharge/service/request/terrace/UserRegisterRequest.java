/*
 * Nests a request in four parts (customer, user, order and fee), which in turn hold contact,
 * certification, group, vehicle and post records. All fields and nested classes have package
 * access, so only code in this package, or reflection, can set them.
 */
package com.sysavio.icharge.service.request.terrace;

public class UserRegisterRequest {

    /**
     * Each part starts null; nothing in this class builds or fills it.
     */
    CustInfo CustInfo;
    UserInfo UserInfo;
    OrderBasicInfo OrderBasicInfo;
    FeeInfo FeeInfo;

    /**
     * Every nested class here is inner and not static, so each one needs an outer request, as in
     * request.new CustInfo().
     */
    class CustInfo {

        int CustKind;
        String ServiceId;
        int CertType;
        String CertNumber;
        int IsAutoSend;
        String Email;
        String Address;
        String CertDate;
        int BillKind;
        int Gender;
        String Postcode;
        int CustId;
        String CustName;
        String CityCode;
        CustContact CustContact;
        /**
         * Named through the outer class, but this resolves to the same CustCertification declared
         * at the end of this class.
         */
        UserRegisterRequest.CustCertification CustCertification;
        int IfGroup;
    }

    class CustContact {

        String ContactPhone;
        int CertType;
        String CertNumber;
        String ContactName;
        String CertDate;
    }

    class UserInfo {

        String CardId;
        int BuyType;
        int FetchType;
        String Password;
        GroupUser GroupUser;
        int OfferId;
        UserElectromobile UserElectromobile;
    }

    class GroupUser {

        String GroupId;
        int GroupType;
    }

    class UserElectromobile {

        String VIN;
        String CarNo;
        int IfBinding;
    }

    class OrderBasicInfo {

        String AcceptCity;
        int OrderType;
        String AcceptPerson;
        OrderPostInfo OrderPostInfo;
        String Note;
    }

    class OrderPostInfo {

        String Name;
        int Postcode;
        String Address;
        String PhoneNumber;
        String ExpressId;
        String ExpressName;
    }

    class FeeInfo {

        int FeeType;
        /**
         * Amount is a double here, unlike the long rechargeAmount in the recharge order request.
         */
        double Amount;
    }

    class CustCertification {

        String LoginName;
        String Password;
        int PassType;
    }
}
