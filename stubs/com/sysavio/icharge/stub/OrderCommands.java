// Part of the charging platform stand-in (see PlatformServer): the commands of orders and payment of orders.
// The charges, reservations and timed charges are shared data (PlatformState, platform.json: each charge on a card of its
// user); the parking-occupancy orders and pay-first orders are seeded from orders.json beside this file and belong to
// the users and stations of platform.json. A charge's fees come from its energy and the station's prices over
// its minutes (PlatformState). Paying from the balance ("02", the wallet) takes the amount from the main account of the user's
// electronic account; the online channels get a charge object for the payment SDK, which pays nothing.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.ApplyPayOrderRequest;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.request.OrderOccupancyRequest;
import com.sysavio.icharge.service.request.PayOrderRequest;
import com.sysavio.icharge.service.request.terrace.ChargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.response.ChargeDetailResponse;
import com.sysavio.icharge.service.response.OrderOccupancyDetailResponse;
import com.sysavio.icharge.service.response.OrderOccupancyResponse;
import com.sysavio.icharge.service.response.WaitPayOrderResponse;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.service.response.terrace.OrderPayInfoResponse;
import com.sysavio.icharge.service.response.terrace.OrderPayResponse;
import com.sysavio.icharge.stub.PlatformState.Charge;

import static com.sysavio.icharge.stub.PlatformServer.answer;
import static com.sysavio.icharge.stub.PlatformServer.empty;
import static com.sysavio.icharge.stub.PlatformServer.millis;
import static com.sysavio.icharge.stub.PlatformServer.now;
import static com.sysavio.icharge.stub.PlatformServer.page;
import static com.sysavio.icharge.stub.PlatformServer.pages;
import static com.sysavio.icharge.stub.PlatformServer.within;
import static com.sysavio.icharge.stub.PlatformServer.yuan;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

class OrderCommands {

    private static final String WALLET = "02";

    static class Occupancy {
        String occupyOrderNo;
        String chargeOrderNo;
        String occupyStartTime;
        String occupyEndTime;
        int occupyTimeBf;
        int occupyTimeAf;
        int freeMinutes;
        String unitPrice;
        String maxPrice;
        int freeCount;
        int orderStatus;
        String settleTime;
    }

    static class PayFirst {
        String orderId;
        String chargeOrderNo;
        String rechargeAmount;
        String successTime;
        String refundSuccessTime;
    }

    static class Orders {
        List<Occupancy> occupancies = new ArrayList<>();
        List<PayFirst> payFirst = new ArrayList<>();
    }

    private final PlatformServer platform;
    final Orders orders;

    OrderCommands(PlatformServer platform) {
        this.platform = platform;
        platform.orders = this;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("orders.json"), StandardCharsets.UTF_8)) {
            orders = new Gson().fromJson(in, Orders.class);
        } catch (IOException e) {
            throw new IllegalStateException("orders.json", e);
        }
        platform.on("chargeHisQuery", ChargeHisQueryRequest.class, this::chargeHisQuery);
        platform.on("queryAllChargeOrder", Object.class, this::queryAllChargeOrder);
        platform.on("queryChargeDetail", ChargeingProgressRequest.class, this::queryChargeDetail);
        platform.on("queryOccupancy", OrderOccupancyRequest.class, this::queryOccupancy);
        platform.on("queryOccupancyDetail", OrderOccupancyRequest.class, this::queryOccupancyDetail);
        platform.on("queryPayOrder", ChargeHisQueryRequest.class, this::queryPayOrder);
        platform.on("queryPayOrderInfo", PayOrderRequest.class, this::queryPayOrderInfo);
        platform.on("getPayOrders", CurrentUserRequest.class, this::getPayOrders);
        platform.on("applyPayOrder", ApplyPayOrderRequest.class, this::applyPayOrder);
    }

    // ---- state ----

    /** Requests that carry no user speak for the users who hold a session. */
    private boolean inSession(String custId) {
        for (PlatformState.User u : platform.state.users) {
            if (u.token != null && u.custId.equals(custId)) {
                return true;
            }
        }
        return false;
    }

    private static String pileName(PlatformState.Pile pile) {
        return ("DC".equals(pile.type) ? "直流" : "交流") + pile.power + "kW";
    }

    List<Charge> finishedCharges(Predicate<Charge> which) {
        List<Charge> list = new ArrayList<>();
        for (Charge c : platform.state.charges) {
            if (!c.charging && which.test(c)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((Charge c) -> c.startTime).reversed());
        return list;
    }

    // ---- answers ----

    private ChargeHisQueryResponse.ChargeHisGroup group(Charge c) {
        ChargeHisQueryResponse.ChargeHisGroup g = new ChargeHisQueryResponse.ChargeHisGroup();
        PlatformState.Station s = platform.state.station(c.stationId);
        g.orderNo = c.orderNo;
        g.stationName = s.stationName;
        g.poleCode = c.polesCode;
        g.batteryName = pileName(PlatformState.pile(s, c.polesCode));
        g.cardNo = c.cardNo;
        g.orderType = "1";
        g.channelId = c.channelId;
        g.chargeDate = c.startTime;
        g.chargePower = String.valueOf(c.power);
        if (c.charging) {
            g.orderStatus = "2";
        } else {
            g.chargeEndDate = c.endTime;
            g.duration = String.valueOf(PlatformState.minutes(c));
            g.electricityFee = platform.state.electricityFee(c);
            g.serviceFee = platform.state.serviceFee(c);
            g.totalFee = platform.state.totalFee(c);
        }
        return g;
    }

    private ChargeHisQueryResponse.ChargeHisGroup group(PlatformState.Reservation r) {
        ChargeHisQueryResponse.ChargeHisGroup g = new ChargeHisQueryResponse.ChargeHisGroup();
        PlatformState.Station s = platform.state.station(r.stationId);
        g.stationName = s.stationName;
        g.poleCode = r.polesCode;
        g.batteryName = pileName(PlatformState.pile(s, r.polesCode));
        g.reserverOrderNo = r.orderNo;
        g.parkingSpaceNumber = r.parkingSpaceNumber;
        g.bookingTime = millis(r.bookingTime);
        g.bookingStatus = r.bookingStatus;
        g.performanceTime = millis(r.performanceTime);
        g.chargeOrderNo = r.chargeOrderNo;
        return g;
    }

    private ChargeHisQueryResponse.ChargeHisGroup group(PlatformState.Timer t) {
        ChargeHisQueryResponse.ChargeHisGroup g = new ChargeHisQueryResponse.ChargeHisGroup();
        PlatformState.Station s = platform.state.station(t.stationId);
        g.stationName = s.stationName;
        g.poleCode = t.polesCode;
        g.batteryName = pileName(PlatformState.pile(s, t.polesCode));
        g.timedOrderNo = t.orderNo;
        g.createTime = millis(t.createTime);
        g.timedTime = millis(t.timedTime);
        g.timedStatus = t.timedStatus;
        g.updateTime = millis(t.updateTime);
        g.chargeOrderNo = t.chargeOrderNo;
        return g;
    }

    /**
     * queryType 2: the customer's reservations, 3: its timed charges (both in data); 1: the charges of the
     * card queryValue (its cardUserID or number); otherwise the customer's finished charges (chargeRecords), within stime..etime and paged.
     */
    private ChargeHisQueryResponse chargeHisQuery(ChargeHisQueryRequest req) {
        ChargeHisQueryResponse res = new ChargeHisQueryResponse();
        String custId = String.valueOf(req.custId);
        int queryType = req.queryType == null ? 0 : req.queryType;
        if (queryType == 2 || queryType == 3) {
            res.data = new ArrayList<>();
            if (queryType == 2) {
                List<PlatformState.Reservation> list = new ArrayList<>(platform.state.reservations());
                list.sort(Comparator.comparing((PlatformState.Reservation r) -> r.bookingTime).reversed());
                for (PlatformState.Reservation r : list) {
                    if (r.custId.equals(custId)) {
                        res.data.add(group(r));
                    }
                }
            } else {
                List<PlatformState.Timer> list = new ArrayList<>(platform.state.timers());
                list.sort(Comparator.comparing((PlatformState.Timer t) -> t.createTime).reversed());
                for (PlatformState.Timer t : list) {
                    if (t.custId.equals(custId)) {
                        res.data.add(group(t));
                    }
                }
            }
        } else {
            PlatformState.Card card = queryType == 1 && !empty(req.queryValue) ? platform.state.card(req.queryValue) : null;
            List<Charge> list = finishedCharges(c -> (queryType == 1 ? card != null && c.cardNo.equals(card.cardId)
                    : c.custId.equals(custId)) && within(c.startTime, req.stime, req.etime));
            res.totalCount = list.size();
            res.pageNo = req.pageIndex == null ? 1 : req.pageIndex;
            res.totalPage = pages(list.size(), req.pageSize);
            res.pageCount = res.totalPage;
            res.chargeRecords = new ArrayList<>();
            for (Charge c : page(list, req.pageIndex, req.pageSize)) {
                res.chargeRecords.add(group(c));
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** The charges under way of the users holding a session. */
    private ChargeHisQueryResponse queryAllChargeOrder(Object req) {
        ChargeHisQueryResponse res = new ChargeHisQueryResponse();
        res.data = new ArrayList<>();
        for (Charge c : platform.state.charges) {
            if (c.charging && inSession(c.custId)) {
                res.data.add(group(c));
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private ChargeDetailResponse.DataBean detail(Charge c) {
        ChargeDetailResponse.DataBean d = new ChargeDetailResponse.DataBean();
        PlatformState.Station s = platform.state.station(c.stationId);
        PlatformState.Pile p = PlatformState.pile(s, c.polesCode);
        d.chargeOrderid = c.orderNo;
        d.stationName = s.stationName;
        d.batteryName = pileName(p);
        d.batteryType = "DC".equals(p.type) ? "2" : "1";
        d.ownerDetail = "1";
        d.connid = c.polesCode;
        d.userCarNo = c.carNo;
        d.startTime = c.startTime;
        d.endTime = c.endTime;
        d.chargeLongTime = String.valueOf(PlatformState.minutes(c));
        d.power = String.valueOf(c.power);
        d.emoney = String.valueOf(platform.state.electricityFee(c));
        d.smoney = String.valueOf(platform.state.serviceFee(c));
        d.money = String.valueOf(platform.state.totalFee(c));
        d.couponFee = c.couponFee;
        d.accountNo = c.cardNo;
        PlatformState.Card card = platform.state.card(c.cardNo);
        d.accountInfo = card == null || card.userType == 2 ? "0" : "1";
        d.indbDate = c.paid ? (c.payTime == null ? c.endTime : c.payTime) : "";
        return d;
    }

    private ChargeDetailResponse queryChargeDetail(ChargeingProgressRequest req) {
        ChargeDetailResponse res = new ChargeDetailResponse();
        Charge c = platform.state.charge(req.chargingOderId);
        if (c == null || c.charging) {
            res.responsecode = ResponseCodeType.ChargeOrderNoExist.getCode();
            res.msg = ResponseCodeType.ChargeOrderNoExist.getDesc();
            return res;
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.data = detail(c);
        return res;
    }

    /** Fees in yuan: the minutes beyond the free ones at the unit price, at most the maximum; free the first time. */
    OrderOccupancyResponse.OccupancyBean occupancy(Occupancy o) {
        OrderOccupancyResponse.OccupancyBean b = new OrderOccupancyResponse().new OccupancyBean();
        Charge c = platform.state.charge(o.chargeOrderNo);
        PlatformState.Station s = platform.state.station(c.stationId);
        PlatformState.Pile p = PlatformState.pile(s, c.polesCode);
        BigDecimal unit = new BigDecimal(o.unitPrice);
        b.occupyOrderNo = o.occupyOrderNo;
        b.chargeOrderNo = c.orderNo;
        b.stationName = s.stationName;
        b.deviceName = pileName(p);
        b.deviceCode_gun = c.polesCode;
        b.batterychargeType = "DC".equals(p.type) ? 2 : 1;
        b.ownerDetail = 1;
        b.chargeStartTime = c.startTime;
        b.chargeEndTime = c.endTime;
        b.occupyStartTime = o.occupyStartTime;
        b.occupyEndTime = o.occupyEndTime;
        b.occupyTimeBf = o.occupyTimeBf;
        b.occupyTimeAf = o.occupyTimeAf;
        b.settleTimeBf = Math.max(0, o.occupyTimeBf - o.freeMinutes);
        b.settleTimeAf = Math.max(0, o.occupyTimeAf - o.freeMinutes);
        b.occupyFeeBf = unit.multiply(BigDecimal.valueOf(b.settleTimeBf));
        b.occupyFeeAf = unit.multiply(BigDecimal.valueOf(b.settleTimeAf));
        b.occupyTotalFee = b.occupyFeeBf.add(b.occupyFeeAf).min(new BigDecimal(o.maxPrice));
        b.occupyActualFee = o.freeCount == 1 ? BigDecimal.ZERO.setScale(2) : b.occupyTotalFee;
        b.freeCount = o.freeCount;
        b.orderStatus = o.orderStatus;
        b.settleTime = o.settleTime;
        return b;
    }

    private OrderOccupancyResponse queryOccupancy(OrderOccupancyRequest req) {
        OrderOccupancyResponse res = new OrderOccupancyResponse();
        res.data = new ArrayList<>();
        for (Occupancy o : orders.occupancies) {
            if (platform.state.charge(o.chargeOrderNo).custId.equals(String.valueOf(req.custId))) {
                res.data.add(occupancy(o));
            }
        }
        res.data.sort(Comparator.comparing((OrderOccupancyResponse.OccupancyBean b) -> b.occupyStartTime).reversed());
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private OrderOccupancyDetailResponse queryOccupancyDetail(OrderOccupancyRequest req) {
        OrderOccupancyDetailResponse res = new OrderOccupancyDetailResponse();
        for (Occupancy o : orders.occupancies) {
            if (o.occupyOrderNo.equals(req.occupyOrderNo)) {
                res.responsecode = ResponseCodeType.Normal.getCode();
                res.data = occupancy(o);
                return res;
            }
        }
        res.responsecode = ResponseCodeType.ChargeOrderNoExist.getCode();
        res.msg = "占位订单不存在";
        return res;
    }

    /** recordStatus "2" once the charge is over and the rest refunded, "1" while it runs. */
    private OrderPayResponse.DataBean.InfoListBean payFirst(PayFirst f) {
        OrderPayResponse.DataBean.InfoListBean i = new OrderPayResponse.DataBean.InfoListBean();
        Charge c = platform.state.charge(f.chargeOrderNo);
        i.orderId = f.orderId;
        i.rechargeAmount = f.rechargeAmount;
        i.successTime = f.successTime;
        i.recordStatus = c.charging ? "1" : "2";
        if (!c.charging) {
            i.refundOrderId = "F" + f.orderId.substring(1);
            i.refundAmount = yuan(PlatformServer.fen(f.rechargeAmount) - platform.state.totalFee(c));
            i.refundSuccessTime = f.refundSuccessTime;
        }
        return i;
    }

    private OrderPayResponse queryPayOrder(ChargeHisQueryRequest req) {
        List<PayFirst> list = new ArrayList<>();
        for (PayFirst f : orders.payFirst) {
            if (platform.state.charge(f.chargeOrderNo).custId.equals(String.valueOf(req.custId))) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparing((PayFirst f) -> f.successTime).reversed());
        OrderPayResponse res = new OrderPayResponse();
        res.data = new OrderPayResponse.DataBean();
        res.data.total = list.size();
        res.data.pageNum = req.pageNumber == null ? 1 : req.pageNumber;
        res.data.pages = pages(list.size(), req.pageSize);
        res.data.infoList = new ArrayList<>();
        for (PayFirst f : page(list, req.pageNumber, req.pageSize)) {
            res.data.infoList.add(payFirst(f));
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private OrderPayInfoResponse queryPayOrderInfo(PayOrderRequest req) {
        OrderPayInfoResponse res = new OrderPayInfoResponse();
        for (PayFirst f : orders.payFirst) {
            Charge c = platform.state.charge(f.chargeOrderNo);
            if (f.orderId.equals(req.chargingOderId) && !c.charging) {
                OrderPayResponse.DataBean.InfoListBean i = payFirst(f);
                res.data = res.new DataBean();
                res.data.chargeOrderInfo = detail(c);
                res.data.PayFirstOrderInfo = res.data.new payInfo();
                res.data.PayFirstOrderInfo.orderId = i.orderId;
                res.data.PayFirstOrderInfo.rechargeAmount = i.rechargeAmount;
                res.data.PayFirstOrderInfo.successTime = i.successTime;
                res.data.PayFirstOrderInfo.refundAmount = i.refundAmount;
                res.data.PayFirstOrderInfo.refundSuccessTime = i.refundSuccessTime;
                res.responsecode = ResponseCodeType.Normal.getCode();
                return res;
            }
        }
        res.responsecode = ResponseCodeType.ChargeOrderNoExist.getCode();
        res.msg = ResponseCodeType.ChargeOrderNoExist.getDesc();
        return res;
    }

    private PoleOrderInfo poleOrder(Charge c) {
        PoleOrderInfo o = new PoleOrderInfo();
        PlatformState.Station s = platform.state.station(c.stationId);
        o.serialNumber = c.orderNo;
        o.stationid = s.stationId;
        o.stationname = s.stationName;
        o.address = s.address;
        o.orderTime = c.startTime;
        o.chargeTime = String.valueOf(PlatformState.minutes(c));
        o.chargeQuantity = String.valueOf(Math.round(c.power * 100));
        o.amount = String.valueOf(platform.state.totalFee(c));
        o.isNeedPay = c.paid && c.paymentType == null ? "NO" : "YES";
        o.isPaid = c.paid ? "YES" : "NO";
        o.paymentType = c.paymentType != null ? c.paymentType : c.paid ? "1" : "0";
        return o;
    }

    /**
     * The user's finished charges, paid and unpaid, within stime..etime and paged. An order paid from the
     * balance when it ended needed no payment; one that ended unpaid needs one until it is paid. Asked without
     * paging (the payment screen), it answers the unpaid orders (oldest first: the screen shows the last)
     * under OrderIsNeedPay, or Normal when there are none.
     */
    private WaitPayOrderResponse getPayOrders(CurrentUserRequest req) {
        WaitPayOrderResponse res = new WaitPayOrderResponse();
        PlatformState.User user = platform.state.userByToken(req.token);
        if (user == null) {
            res.responsecode = ResponseCodeType.TokenErrer.getCode();
            res.msg = ResponseCodeType.TokenErrer.getDesc();
            return res;
        }
        res.orders = new ArrayList<>();
        if (req.pageSize == 0) {
            for (Charge c : finishedCharges(c -> c.custId.equals(user.custId) && !c.paid)) {
                res.orders.add(0, poleOrder(c));
            }
            res.responsecode = (res.orders.isEmpty() ? ResponseCodeType.Normal : ResponseCodeType.OrderIsNeedPay).getCode();
            return res;
        }
        List<Charge> list = finishedCharges(c -> c.custId.equals(user.custId) && within(c.startTime, req.stime, req.etime));
        for (Charge c : page(list, req.pageIndex, req.pageSize)) {
            res.orders.add(poleOrder(c));
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /**
     * Pays the user's unpaid order serialNumber. From the balance (paymentType "02"): refused with 1077 when the
     * balance is below the order's amount. Any other way of payment gets a charge object for the payment SDK;
     * the order stays unpaid. The answer is the JSON text that the app reads.
     */
    private String applyPayOrder(ApplyPayOrderRequest req) {
        JsonObject res = new JsonObject();
        PlatformState.User user = platform.state.userByToken(req.token);
        Charge c = platform.state.charge(req.serialNumber);
        ResponseCodeType failure = null;
        String msg = null;
        if (user == null) {
            failure = ResponseCodeType.TokenErrer;
        } else if (c == null || c.charging || !c.custId.equals(user.custId)) {
            failure = ResponseCodeType.ChargeOrderNoExist;
        } else if (c.paid) {
            failure = ResponseCodeType.OperationFail;
            msg = "该订单已支付";
        } else if (WALLET.equals(req.paymentType)) {
            PlatformState.Card account = platform.state.account(user);
            long amount = platform.state.totalFee(c);
            if (account.main < amount) {
                failure = ResponseCodeType.BalanceUnenough;
            } else {
                account.main -= amount;
                c.paid = true;
                c.paymentType = "1";
                c.payTime = now();
            }
        } else {
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
            charge.addProperty("order_no", c.orderNo);
            charge.addProperty("amount", platform.state.totalFee(c));
            charge.addProperty("channel", req.paymentType);
            charge.addProperty("currency", "cny");
            charge.addProperty("paid", false);
            res.add("charge", charge);
        }
        ResponseCodeType type = failure == null ? ResponseCodeType.Normal : failure;
        res.addProperty("responsecode", type.getCode());
        res.addProperty("msg", msg == null ? type.getDesc().trim() : msg);
        return res.toString();
    }
}
