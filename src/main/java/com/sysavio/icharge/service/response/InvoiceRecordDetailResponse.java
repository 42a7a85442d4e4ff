/*
 * Carries the full detail of one invoice application: reply code and message, buyer identity and
 * bank data, paper delivery contact, amounts, tax rates and links to the invoice files and
 * preview. All fields are public and set directly; there is no logic.
 */
package com.sysavio.icharge.service.response;

public class InvoiceRecordDetailResponse {

    public String  responsecode;
    public String  msg;
    public String  serialNo;   //服务流水号
    public String  userId;     //操作员
    public String  cityCode;    //地市编码
    public String  cityName;
    public int     invoiceTy;   //发票类型
    public int     customerType; //客户类型标识
    public int     applyStatus;    //申请状态 1成功 其他失败
    public String  applyTime;    //申请时间
    public String  customerCode;    //纳税人识别号
    public String  customerName;
    public String  customerAddress;
    public String  customerTel;
    public String  customerBankName;
    public String  customerBankAccount;

    public String paperContactTel;
    public String paperShippingAddress;
    public String paperContact;

    /**
     * Amounts and tax rates are float, so decimal values such as cents are held only
     * approximately.
     */
    public float   totalAmount;        //发票合计金额
    public float   totalEleAmount;     //充电金额
    public float   totalEnergy;        //充电电量
    public float   totalSerAmount;     //服务费
    /**
     * invoiceMode and invoiceTy are both int type codes, separate from the String invoiceType;
     * nothing here ties them together.
     */
    public int     invoiceMode;        //发票类型
    public int     invoiceStatus;      //发票状态
    public String  remark;
    public String  invoiceType;        //发票种类 0001 增值税专用发票
    public String  cardNo;             //卡号

    public String  paperContactMail;     //邮箱
    public String  paperContactCode;     //邮政编码

    public String recordPdfUrl;
    public String pdfUnsignedUrl;
    public float   taxRateElec;         //充电金额税率
    public float   taxRateService;      //服务费税率

    public String  viewUrl;             //开票预览图
    public String  invoiceName;         //开票后的名称

}
