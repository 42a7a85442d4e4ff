/*
 * Holds a paged reply of invoice titles. infoList carries the entries and pageNum, pages and total
 * carry the paging counts, next to the reply code and message.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceTitleResponse implements Serializable{

    public  String  responsecode;
    public  String  msg;
    public  ArrayList<title> infoList;

    public int pageNum;
    public int pages;
    public int total;

    /**
     * An inner, non-static class named title, so Java serialization of an entry also writes the
     * enclosing InvoiceTitleResponse it refers to. isCheck starts false on each new entry.
     */
    public class title    implements Serializable{
        public  String  customerCode;
        public  String  customerName;
        public  String  customerAddress;
        public  String  customerTel;
        public  String  customerBankName;
        public  String  customerBankAccount;

        public  String  paperContact;
        public  String  paperContactTel;
        public  String  paperShippingAddress;
        public  String  paperContactMail;

        public  String  uid;
        public  String  title;
        public  int     isDefault;     //{0:非默认, 1:默认}
        public  int     typ;          //2: 单位； 1 ：个人
        //是否勾选
        public  boolean isCheck = false;

    }
}
