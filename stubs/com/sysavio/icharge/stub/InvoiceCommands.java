// Part of the charging platform stand-in (see PlatformServer): the commands of invoices.
// The invoicing subjects (the taxpayer that invoices the orders of a city's stations) and the users' invoice
// titles are seeded from invoices.json beside this file; the charges are PlatformState's, the occupancy fees
// OrderCommands'. A user's paid charges
// and settled occupancy fees can be invoiced until an invoice holds them; voiding an invoice frees them again.
// A subject that invoices online issues the invoice at once, any other one leaves it applied for. Most of the
// screens' requests name no user: they speak for the user of the last session opened.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.InvoiceRecordRequest;
import com.sysavio.icharge.service.request.InvoiceSubmitRequest;
import com.sysavio.icharge.service.request.InvoiceTitleFormRequest;
import com.sysavio.icharge.service.request.InvoiceTitleRequest;
import com.sysavio.icharge.service.request.MonthCardPayRequest;
import com.sysavio.icharge.service.response.InvoiceCityResponse;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.service.response.InvoiceRecordDetailResponse;
import com.sysavio.icharge.service.response.InvoiceRecordResponse;
import com.sysavio.icharge.service.response.InvoiceSubmitResponse;
import com.sysavio.icharge.service.response.InvoiceTitleInformResponse;
import com.sysavio.icharge.service.response.InvoiceTitleResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.stub.PlatformState.Charge;

import static com.sysavio.icharge.stub.PlatformServer.answer;
import static com.sysavio.icharge.stub.PlatformServer.empty;
import static com.sysavio.icharge.stub.PlatformServer.now;
import static com.sysavio.icharge.stub.PlatformServer.page;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class InvoiceCommands {

    /** invoiceOrderType of an application: charging orders, or occupancy fees. */
    private static final int CHARGING = 0;
    private static final int OCCUPANCY = 1;

    /** The taxpayer that invoices the orders of the stations of its city, and how. */
    static class Subject {
        int mainId;
        String mainName;
        String cityCode;
        String taxpayerName;
        String taxpayerCode;
        float ratElec;
        float ratService;
        float ratOccupy;
        String invoiceType;
        /** 2 electronic only, 1 paper only, 3 either. */
        int invoiceMode;
        /** 1: issued online at once; 0: issued by hand later. */
        int onLine;
        /** 0: one occupancy order an invoice, which needs the car's plate; 1: several. */
        int multiple;
        int invoiceContentType;
        String invoiceExplain;
    }

    static class Invoice {
        String serialNo;
        String custId;
        int mainId;
        int kind;
        List<String> orders = new ArrayList<>();
        String applyTime;
        int applyStatus;
        int invoiceStatus;
        int invoiceMode;
        int onLine;
        BigDecimal ele = BigDecimal.ZERO;
        BigDecimal ser = BigDecimal.ZERO;
        BigDecimal occupy = BigDecimal.ZERO;
        String remark;
        InvoiceTitleInformResponse title;
    }

    static class Data {
        List<Subject> subjects = new ArrayList<>();
        List<InvoiceTitleInformResponse> titles = new ArrayList<>();
        List<Invoice> invoices = new ArrayList<>();
    }

    private final PlatformServer platform;
    private final Data data;
    private final Gson gson = new Gson();
    private int serials;

    InvoiceCommands(PlatformServer platform) {
        this.platform = platform;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("invoices.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("invoices.json", e);
        }
        platform.on("getInvoiceTitles", InvoiceTitleRequest.class, this::getInvoiceTitles);
        platform.on("getInvoiceTitleinform", InvoiceTitleRequest.class, this::getInvoiceTitleinform);
        platform.on("addInvoiceTitle", InvoiceTitleFormRequest.class, this::addInvoiceTitle);
        platform.on("updataInvoiceTitle", InvoiceTitleFormRequest.class, this::updataInvoiceTitle);
        platform.on("deleteInvoiceTitle", InvoiceTitleRequest.class, this::deleteInvoiceTitle);
        platform.on("getInvoiceEleRecordList", InvoiceRecordRequest.class, req -> invoiceable(req, CHARGING));
        platform.on("getInvoiceOccupancyList", InvoiceRecordRequest.class, req -> invoiceable(req, OCCUPANCY));
        platform.on("getTaxpayerByCityCode", InvoiceRecordRequest.class, this::getTaxpayerByCityCode);
        platform.on("getTicketDay", MonthCardPayRequest.class, this::getTicketDay);
        platform.on("applyInvoice", InvoiceSubmitRequest.class, this::applyInvoice);
        platform.on("getInvoiceRecordList", InvoiceRecordRequest.class, req -> records(req, CHARGING));
        platform.on("getInvoiceOccupancyRecordList", InvoiceRecordRequest.class, req -> records(req, OCCUPANCY));
        platform.on("getInvoiceRecord", InvoiceRecordRequest.class, this::getInvoiceRecord);
        platform.on("changeInvoice", InvoiceRecordRequest.class, this::changeInvoice);
    }

    // ---- state ----

    private static BigDecimal yuan(long fen) {
        return BigDecimal.valueOf(fen, 2);
    }

    /** The user the request names, else the user of the last session. */
    private PlatformState.User user(String custId) {
        return empty(custId) ? platform.state.current : platform.state.userByCustId(custId);
    }

    private Subject subject(int mainId) {
        for (Subject s : data.subjects) {
            if (s.mainId == mainId) {
                return s;
            }
        }
        return null;
    }

    private Subject subjectOfStation(String stationId) {
        PlatformState.Station station = platform.state.station(stationId);
        for (Subject s : data.subjects) {
            if (s.cityCode.equals(station.cityCode)) {
                return s;
            }
        }
        return null;
    }

    /** Whether an invoice that is not voided holds the order. */
    private boolean invoiced(String orderNo) {
        for (Invoice i : data.invoices) {
            if (i.invoiceStatus != 4 && i.orders.contains(orderNo)) {
                return true;
            }
        }
        return false;
    }

    /** The same fields under the same names, in another class. */
    private <T> T copy(Object from, Class<T> type) {
        return gson.fromJson(gson.toJson(from), type);
    }

    // ---- invoice titles ----

    private List<InvoiceTitleInformResponse> titles(PlatformState.User user) {
        List<InvoiceTitleInformResponse> list = new ArrayList<>();
        for (InvoiceTitleInformResponse t : data.titles) {
            if (user != null && t.custId.equals(user.custId)) {
                list.add(t);
            }
        }
        return list;
    }

    private InvoiceTitleInformResponse title(PlatformState.User user, String uid) {
        for (InvoiceTitleInformResponse t : titles(user)) {
            if (t.uid.equals(uid)) {
                return t;
            }
        }
        return null;
    }

    /** Null when the title may be kept: it needs a name, and a company (typ 2) its tax number. */
    private static String titleFault(String name, int typ, String customerCode) {
        if (empty(name)) {
            return "发票抬头不能为空";
        }
        return typ == 2 && empty(customerCode) ? "纳税人识别号不能为空" : null;
    }

    /** Keeps the form's fields as the title old, or as a new title; a default one makes the user's others not. */
    private void keep(PlatformState.User user, InvoiceTitleInformResponse old, Object form) {
        InvoiceTitleInformResponse kept = copy(form, InvoiceTitleInformResponse.class);
        kept.uid = old == null ? "T" + System.nanoTime() : old.uid;
        kept.insertTime = old == null ? now() : old.insertTime;
        kept.updateTime = now();
        kept.custId = user.custId;
        kept.userId = user.userID;
        kept.responsecode = null;
        kept.msg = null;
        if (kept.isDefault == 1) {
            for (InvoiceTitleInformResponse other : titles(user)) {
                other.isDefault = 0;
            }
        }
        data.titles.remove(old);
        data.titles.add(kept);
    }

    private InvoiceTitleResponse getInvoiceTitles(InvoiceTitleRequest req) {
        InvoiceTitleResponse res = new InvoiceTitleResponse();
        PlatformState.User user = user(req == null ? null : req.custId);
        if (user == null) {
            return answer(new InvoiceTitleResponse(), ResponseCodeType.CustomNoRegister, null);
        }
        res.infoList = new ArrayList<>();
        for (InvoiceTitleInformResponse t : titles(user)) {
            res.infoList.add(copy(t, InvoiceTitleResponse.title.class));
        }
        res.infoList.sort(Comparator.comparing((InvoiceTitleResponse.title t) -> -t.isDefault));
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private InvoiceTitleInformResponse getInvoiceTitleinform(InvoiceTitleRequest req) {
        InvoiceTitleInformResponse t = title(user(req.custId), req.uid);
        if (t == null) {
            return answer(new InvoiceTitleInformResponse(), ResponseCodeType.InputError, "发票抬头不存在");
        }
        InvoiceTitleInformResponse res = copy(t, InvoiceTitleInformResponse.class);
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private Response addInvoiceTitle(InvoiceTitleFormRequest req) {
        PlatformState.User user = user(req.custId);
        String fault = user == null ? ResponseCodeType.CustomNoRegister.getDesc() : titleFault(req.title, req.typ, req.customerCode);
        if (fault != null) {
            return answer(new Response(), ResponseCodeType.InputError, fault);
        }
        keep(user, null, req);
        return answer(new Response(), ResponseCodeType.Normal, "添加成功");
    }

    private Response updataInvoiceTitle(InvoiceTitleFormRequest req) {
        PlatformState.User user = user(req.custId);
        InvoiceTitleInformResponse t = title(user, req.uid);
        String fault = t == null ? "发票抬头不存在" : titleFault(req.title, req.typ, req.customerCode);
        if (fault != null) {
            return answer(new Response(), ResponseCodeType.InputError, fault);
        }
        keep(user, t, req);
        return answer(new Response(), ResponseCodeType.Normal, "修改成功");
    }

    private Response deleteInvoiceTitle(InvoiceTitleRequest req) {
        InvoiceTitleInformResponse t = title(user(req.custId), req.uid);
        if (t == null) {
            return answer(new Response(), ResponseCodeType.InputError, "发票抬头不存在");
        }
        data.titles.remove(t);
        return answer(new Response(), ResponseCodeType.Normal, "删除成功");
    }

    // ---- orders that can be invoiced ----

    private InvoiceEleRecordResponse.invoiceEle item(Charge c) {
        InvoiceEleRecordResponse.invoiceEle e = new InvoiceEleRecordResponse.invoiceEle();
        PlatformState.Station s = platform.state.station(c.stationId);
        e.orderId = c.orderNo;
        e.cardNo = c.cardNo;
        e.indbDate = c.endTime;
        e.stationCode = s.stationId;
        e.stationName = s.stationName;
        e.power = (float) c.power;
        e.feeElec = yuan(platform.state.electricityFee(c));
        e.feeServ = yuan(platform.state.serviceFee(c));
        return e;
    }

    private InvoiceEleRecordResponse.invoiceEle item(OrderCommands.Occupancy o, BigDecimal fee) {
        InvoiceEleRecordResponse.invoiceEle e = item(platform.state.charge(o.chargeOrderNo));
        e.orderId = o.occupyOrderNo;
        e.indbDate = o.settleTime;
        e.feeOccupy = fee;
        return e;
    }

    /** The user's orders of the kind that no invoice holds: paid charges, settled occupancy fees above zero. */
    private List<InvoiceEleRecordResponse.invoiceEle> items(PlatformState.User user, int kind) {
        List<InvoiceEleRecordResponse.invoiceEle> list = new ArrayList<>();
        if (kind == CHARGING) {
            for (Charge c : platform.orders.finishedCharges(c -> c.custId.equals(user.custId) && c.paid)) {
                if (!invoiced(c.orderNo)) {
                    list.add(item(c));
                }
            }
        } else {
            for (OrderCommands.Occupancy o : platform.orders.orders.occupancies) {
                BigDecimal fee = platform.orders.occupancy(o).occupyActualFee;
                if (platform.state.charge(o.chargeOrderNo).custId.equals(user.custId) && o.orderStatus == 5
                        && fee.signum() > 0 && !invoiced(o.occupyOrderNo)) {
                    list.add(item(o, fee));
                }
            }
        }
        return list;
    }

    private Subject subjectOf(InvoiceEleRecordResponse.invoiceEle e) {
        return subjectOfStation(e.stationCode);
    }

    /** The orders grouped by the subject that invoices them. */
    private InvoiceEleRecordResponse invoiceable(InvoiceRecordRequest req, int kind) {
        PlatformState.User user = user(req == null ? null : req.custId);
        if (user == null) {
            return answer(new InvoiceEleRecordResponse(), ResponseCodeType.CustomNoRegister, null);
        }
        InvoiceEleRecordResponse res = new InvoiceEleRecordResponse();
        List<InvoiceEleRecordResponse.invoiceEle> items = items(user, kind);
        res.data = new ArrayList<>();
        for (Subject s : data.subjects) {
            InvoiceEleRecordResponse.Bean b = copy(s, InvoiceEleRecordResponse.Bean.class);
            b.applyList = new ArrayList<>();
            for (InvoiceEleRecordResponse.invoiceEle e : items) {
                if (subjectOf(e) == s) {
                    b.applyList.add(e);
                }
            }
            b.size = b.applyList.size();
            if (b.size > 0) {
                res.data.add(b);
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private InvoiceCityResponse getTaxpayerByCityCode(InvoiceRecordRequest req) {
        Subject s = subject(req.mainId);
        if (s == null) {
            return answer(new InvoiceCityResponse(), ResponseCodeType.InputError, "开票主体不存在");
        }
        InvoiceCityResponse res = new InvoiceCityResponse();
        res.id = String.valueOf(s.mainId);
        res.cityCode = s.cityCode;
        res.taxpayerName = s.taxpayerName;
        res.taxpayerCode = s.taxpayerCode;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** Invoices are made in the cities that have an invoicing subject. */
    private Response getTicketDay(MonthCardPayRequest req) {
        for (Subject s : data.subjects) {
            if (s.cityCode.equals(req.cityCode)) {
                return answer(new Response(), ResponseCodeType.Normal, "可以开票");
            }
        }
        return answer(new Response(), ResponseCodeType.OperationFail, "该城市暂未开通开票");
    }

    // ---- invoices ----

    /** Null when the application may be made, else why not. */
    private String applicationFault(InvoiceSubmitRequest req, Subject s, List<InvoiceEleRecordResponse.invoiceEle> items) {
        InvoiceTitleInformResponse t = req.getTaitouEntity();
        if (s == null || req.recordItemsEntityList == null || req.recordItemsEntityList.isEmpty()) {
            return "请选择要开票的记录";
        }
        for (InvoiceEleRecordResponse.invoiceEle chosen : req.recordItemsEntityList) {
            boolean found = false;
            for (InvoiceEleRecordResponse.invoiceEle e : items) {
                found |= e.orderId.equals(chosen.orderId) && subjectOf(e) == s;
            }
            if (!found) {
                return "订单" + chosen.orderId + "不能开票";
            }
        }
        if (req.recordEntity.invoiceMode == 2 && empty(t.paperContactMail)) {
            return "邮箱不能为空";
        }
        if (req.recordEntity.invoiceMode == 1 && (empty(t.paperContact) || empty(t.paperContactTel) || empty(t.paperShippingAddress))) {
            return "请填写收件人、电话和地址";
        }
        return titleFault(t.title, t.typ, t.customerCode);
    }

    private InvoiceSubmitResponse applyInvoice(InvoiceSubmitRequest req) {
        InvoiceTitleInformResponse t = req.getTaitouEntity();
        PlatformState.User user = user(t.custId);
        int kind = req.getRecordEntity().invoiceOrderType == OCCUPANCY ? OCCUPANCY : CHARGING;
        Subject s = subject(req.recordEntity.mainId);
        List<InvoiceEleRecordResponse.invoiceEle> items = user == null ? new ArrayList<>() : items(user, kind);
        String fault = applicationFault(req, s, items);
        if (fault != null) {
            return answer(new InvoiceSubmitResponse(), ResponseCodeType.InputError, fault);
        }
        Invoice i = new Invoice();
        i.serialNo = "FP" + now().replaceAll("\\D", "") + String.format("%03d", ++serials);
        i.custId = user.custId;
        i.mainId = s.mainId;
        i.kind = kind;
        i.applyTime = now();
        i.onLine = s.onLine;
        i.invoiceMode = req.recordEntity.invoiceMode;
        i.applyStatus = s.onLine == 1 ? 3 : 1;
        i.invoiceStatus = s.onLine == 1 ? 1 : 0;
        i.remark = req.recordEntity.remark;
        i.title = copy(t, InvoiceTitleInformResponse.class);
        for (InvoiceEleRecordResponse.invoiceEle chosen : req.recordItemsEntityList) {
            for (InvoiceEleRecordResponse.invoiceEle e : items) {
                if (e.orderId.equals(chosen.orderId)) {
                    i.orders.add(e.orderId);
                    if (kind == OCCUPANCY) {
                        i.occupy = i.occupy.add(e.feeOccupy);
                    } else {
                        i.ele = s.invoiceContentType == 1 ? i.ele : i.ele.add(e.feeElec); // 1: the service fee only
                        i.ser = i.ser.add(e.feeServ);
                    }
                }
            }
        }
        data.invoices.add(i);
        if (t.isDefault == 1) {
            InvoiceTitleInformResponse same = null;
            for (InvoiceTitleInformResponse old : titles(user)) {
                if (old.title.equals(t.title) && String.valueOf(old.customerCode).equals(String.valueOf(t.customerCode))) {
                    same = old;
                }
            }
            keep(user, same, t);
        }
        return answer(new InvoiceSubmitResponse(), ResponseCodeType.Normal, i.applyStatus == 3 ? "发票已开具" : "发票申请已提交");
    }

    private float total(Invoice i) {
        return i.ele.add(i.ser).add(i.occupy).floatValue();
    }

    private InvoiceRecordResponse records(InvoiceRecordRequest req, int kind) {
        PlatformState.User user = user(req.custId);
        if (user == null) {
            return answer(new InvoiceRecordResponse(), ResponseCodeType.CustomNoRegister, null);
        }
        InvoiceRecordResponse res = new InvoiceRecordResponse();
        List<Invoice> list = new ArrayList<>();
        for (Invoice i : data.invoices) {
            if (i.custId.equals(user.custId) && i.kind == kind && i.applyStatus == req.applyStatus) {
                list.add(i);
            }
        }
        list.sort(Comparator.comparing((Invoice i) -> i.serialNo).reversed());
        res.data = res.new Bean();
        res.data.infoList = new ArrayList<>();
        for (Invoice i : page(list, req.pageNumber, req.pageSize)) {
            InvoiceRecordResponse.InvoiceRecord r = res.new InvoiceRecord();
            r.serialNo = i.serialNo;
            r.cityCode = subject(i.mainId).cityCode;
            r.customerName = i.title.customerName;
            r.totalAmount = total(i);
            r.totalEleAmount = i.ele.floatValue();
            r.totalSerAmount = i.ser.floatValue();
            r.applyTime = i.applyTime;
            r.invoiceStatus = i.invoiceStatus;
            r.applyStatus = i.applyStatus;
            r.invoiceMode = i.invoiceMode;
            r.onLine = i.onLine;
            res.data.infoList.add(r);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private Invoice invoice(InvoiceRecordRequest req) {
        PlatformState.User user = user(req.custId);
        for (Invoice i : data.invoices) {
            if (user != null && i.custId.equals(user.custId) && i.serialNo.equals(req.serialNo)) {
                return i;
            }
        }
        return null;
    }

    private InvoiceRecordDetailResponse getInvoiceRecord(InvoiceRecordRequest req) {
        Invoice i = invoice(req);
        if (i == null) {
            return answer(new InvoiceRecordDetailResponse(), ResponseCodeType.InputError, "发票不存在");
        }
        InvoiceRecordDetailResponse res = new InvoiceRecordDetailResponse();
        InvoiceTitleInformResponse t = i.title;
        res.serialNo = i.serialNo;
        res.customerType = t.typ;
        res.customerCode = t.customerCode;
        res.customerName = t.customerName;
        res.customerAddress = t.customerAddress;
        res.customerTel = t.customerTel;
        res.customerBankName = t.customerBankName;
        res.customerBankAccount = t.customerBankAccount;
        res.paperContact = t.paperContact;
        res.paperContactTel = t.paperContactTel;
        res.paperShippingAddress = t.paperShippingAddress;
        res.paperContactMail = t.paperContactMail;
        res.totalAmount = total(i);
        res.invoiceMode = i.invoiceMode;
        res.invoiceName = i.invoiceMode == 1 ? "增值税普通发票(纸质)" : "增值税电子普通发票";
        res.remark = i.remark;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** Voids an electronic invoice issued online; its orders may be invoiced again. */
    private Response changeInvoice(InvoiceRecordRequest req) {
        Invoice i = invoice(req);
        if (i == null || i.applyStatus != 3 || i.invoiceStatus != 1 || i.invoiceMode != 2 || i.onLine != 1) {
            return answer(new Response(), ResponseCodeType.OperationFail, "该发票不能作废");
        }
        i.invoiceStatus = 4;
        Response res = answer(new Response(), ResponseCodeType.Normal, "发票已作废");
        res.data = res.msg;
        return res;
    }
}
