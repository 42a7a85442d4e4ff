// Part of the charging platform stand-in (see PlatformServer): the commands of recharge and month cards.
// Recharge and month-card orders, deposit records, gift hints and month cards. An order is created unpaid;
// it is paid only when rechargeOrderNotify reports it (the payment gateway's notification: no payment
// stand-in sends it, only a test's own call does), and only then does the card's main account grow and its
// recharge appear among the deposit records, or a month card start. Seeded from recharge.json beside this
// file; the cards, their balances and recharges are shared data in PlatformState.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.ActivityRequest;
import com.sysavio.icharge.service.request.CardChargeRequest;
import com.sysavio.icharge.service.request.ChargeRequest;
import com.sysavio.icharge.service.request.MonthCardPayRequest;
import com.sysavio.icharge.service.request.QueryMonthCardListRequest;
import com.sysavio.icharge.service.request.UnionPayRechargeRequest;
import com.sysavio.icharge.service.request.terrace.QueryOrderRequest;
import com.sysavio.icharge.service.request.terrace.RechargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderNotifyRequest;
import com.sysavio.icharge.service.response.ChargeStatueResponse;
import com.sysavio.icharge.service.response.QueryMonthCardListResponse;
import com.sysavio.icharge.service.response.QueryMonthCardResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.UnionPayRechargeResponse;
import com.sysavio.icharge.service.response.terrace.MoneyGiftResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.service.response.terrace.QueryOrderResponse;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.sysavio.icharge.stub.PlatformServer.answer;
import static com.sysavio.icharge.stub.PlatformServer.empty;
import static com.sysavio.icharge.stub.PlatformServer.page;
import static com.sysavio.icharge.stub.PlatformServer.pages;
import static com.sysavio.icharge.stub.PlatformServer.time;
import static com.sysavio.icharge.stub.PlatformServer.within;

class RechargeCommands {

    static class Gift {
        int id;
        int theAmount;
        String cityName;
        String hint;
    }

    /** A month card on sale in a city: power in kWh, price in yuan. */
    static class Offer {
        String power;
        String price;
        String cityCode;
        String city;
        String desc;
    }

    /** A month card bought by a user. */
    static class MonthCard {
        String userId;
        String custId;
        String cardId;
        String cityCode;
        String fee;
        String monthPower;
        String currentPower;
        String inTime;
        String invalidTime;
    }

    static class Data {
        List<Gift> gifts = new ArrayList<>();
        List<Offer> offers = new ArrayList<>();
        List<MonthCard> monthCards = new ArrayList<>();
    }

    /** A payment order: the recharge of a card, or the purchase of a month card (offer set). */
    private static class Order {
        String no;
        Date time;
        PlatformState.User user;
        PlatformState.Card card;
        long fen;
        int method;
        int payMode;
        Offer offer;
        boolean paid;
    }

    private final PlatformServer platform;
    private final Data data;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int sequence;

    RechargeCommands(PlatformServer platform) {
        this.platform = platform;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("recharge.json"),
                StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("recharge.json", e);
        }
        platform.on("queryMoneyGift", ActivityRequest.class, this::queryMoneyGift);
        platform.on("zhangHuRecharge", RechargeOrderApplyRequest.class, this::rechargeOrderApply);
        platform.on("rechargeOrderApply", RechargeOrderApplyRequest.class, this::rechargeOrderApply);
        platform.on("getUnionPayRecharge", UnionPayRechargeRequest.class, this::getUnionPayRecharge);
        platform.on("payForCard", CardChargeRequest.class, this::payForCard);
        platform.on("rechargeOrderNotify", RechargeOrderNotifyRequest.class, this::rechargeOrderNotify);
        platform.on("QueryOrderStatus", QueryOrderRequest.class, this::queryOrderStatus);
        platform.on("queryChargeOrder", ChargeRequest.class, this::queryChargeOrder);
        platform.on("rechargeHisQuery", RechargeHisQueryRequest.class, this::rechargeHisQuery);
        platform.on("getMonthCardList", QueryMonthCardListRequest.class, this::getMonthCardList);
        platform.on("getMonthCard", QueryMonthCardListRequest.class, this::getMonthCard);
        platform.on("payCardYT", MonthCardPayRequest.class, this::payCardYT);
        platform.on("payCardYL", MonthCardPayRequest.class, this::payCardYL);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The bound card that a recharge names by its cardUserID or number, or null. */
    private PlatformState.Card card(String id) {
        PlatformState.Card card = platform.state.card(id);
        return card == null || platform.state.owner(card) == null ? null : card;
    }

    /** Null when the card may be recharged with the amount, else the refusal. */
    private static <T> T refusal(T res, PlatformState.Card card, long fen) {
        if (card == null) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        if (card.userType == 4) {
            return answer(res, ResponseCodeType.VoucherFail, null);
        }
        return fen <= 0 ? answer(res, ResponseCodeType.InputError, "充值金额需大于0") : null;
    }

    private Order order(PlatformState.User user, PlatformState.Card card, long fen, int method, int payMode, Offer offer) {
        Order o = new Order();
        o.time = new Date();
        o.no = "R" + format("yyyyMMddHHmmss", o.time) + String.format("%03d", ++sequence % 1000);
        o.user = user;
        o.card = card;
        o.fen = fen;
        o.method = method;
        o.payMode = payMode;
        o.offer = offer;
        orders.put(o.no, o);
        return o;
    }

    /**
     * The answer that lets the app start a payment: qrauthCode is CPCN's payment token, appSign the
     * Alipay order string (Alipay) or the WeChat pay request as JSON (WeChat), prePayId WeChat's prepay id.
     */
    private static RechargeOrderApplyResponse orderAnswer(Order o) {
        RechargeOrderApplyResponse res = new RechargeOrderApplyResponse();
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.msg = "下单成功";
        res.rechargeOrderNo = o.no;
        res.rechargeTime = format("yyyyMMddHHmmss", o.time);
        res.qrauthCode = "CPCN" + o.no;
        res.prePayId = "wx" + o.no;
        if (o.method == 4) {
            // The pay request built here has no sign field, unlike a real WeChat Pay app request,
            // which carries a sign computed over these fields.
            JsonObject sign = new JsonObject();
            sign.addProperty("appId", "wxstandin");
            sign.addProperty("partnerId", "standin");
            sign.addProperty("prepayId", res.prePayId);
            sign.addProperty("nonceStr", o.no);
            sign.addProperty("timeStamp", String.valueOf(o.time.getTime() / 1000));
            sign.addProperty("packageValue", "Sign=WXPay");
            res.appSign = sign.toString();
        } else {
            // The string holds only out_trade_no and total_amount, with no app_id, biz_content or
            // sign, unlike a real Alipay app order string, which is signed and which the Alipay
            // SDK needs whole to start a payment.
            res.appSign = "out_trade_no=" + o.no + "&total_amount=" + PlatformServer.yuan(o.fen);
        }
        return res;
    }

    private MoneyGiftResponse queryMoneyGift(ActivityRequest req) {
        MoneyGiftResponse res = new MoneyGiftResponse();
        res.data = new ArrayList<>();
        for (Gift g : data.gifts) {
            if (g.cityName.equals(req.cityName)) {
                MoneyGiftResponse.DataBean bean = new MoneyGiftResponse.DataBean();
                bean.id = g.id;
                bean.theAmount = g.theAmount;
                bean.cityName = g.cityName;
                bean.hint = g.hint;
                res.data.add(bean);
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** zhangHuRecharge and rechargeOrderApply: an unpaid order to recharge a card, amount in fen. */
    private RechargeOrderApplyResponse rechargeOrderApply(RechargeOrderApplyRequest req) {
        PlatformState.Card card = card(req.cardUserID);
        RechargeOrderApplyResponse refused = refusal(new RechargeOrderApplyResponse(), card, req.rechargeAmount);
        if (refused != null) {
            return refused;
        }
        return orderAnswer(order(platform.state.owner(card), card, req.rechargeAmount, req.paymentMethod, req.payMode, null));
    }

    /** UnionPay: cardno is the cardUserID, amount in fen; tn is UnionPay's transaction number. */
    private UnionPayRechargeResponse getUnionPayRecharge(UnionPayRechargeRequest req) {
        UnionPayRechargeResponse res = new UnionPayRechargeResponse();
        PlatformState.Card card = card(req.cardno);
        long fen = empty(req.amount) ? 0 : Long.parseLong(req.amount);
        if (refusal(res, card, fen) != null) {
            return res;
        }
        Order o = order(platform.state.owner(card), card, fen, 2, 7, null);
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.orderno = o.no;
        res.tn = "TN" + o.no;
        return res;
    }

    /** Answered as JSON text holding a Ping++ charge object for the payment screen. */
    private String payForCard(CardChargeRequest req) {
        JsonObject res = new JsonObject();
        PlatformState.User user = platform.state.userOrCurrent(req.userID);
        PlatformState.Card card = card(req.cardNumber);
        card = card != null && user != null && card.userId.equals(user.userID) ? card : null;
        long fen = empty(req.amount) ? 0 : Long.parseLong(req.amount);
        Response refused = refusal(new Response(), card, fen);
        if (refused != null) {
            res.addProperty("responsecode", refused.responsecode);
            res.addProperty("msg", refused.msg);
            return res.toString();
        }
        int method = "alipay".equals(req.paymentType) ? 3 : "wx".equals(req.paymentType) ? 4 : 2;
        Order o = order(user, card, fen, method, 7, null);
        // The charge has no credential field, unlike a real Ping++ charge object, whose credential
        // the Ping++ client reads to open the payment channel.
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + o.no);
        charge.addProperty("object", "charge");
        charge.addProperty("order_no", o.no);
        charge.addProperty("amount", fen);
        charge.addProperty("channel", req.paymentType);
        charge.addProperty("paid", false);
        res.addProperty("responsecode", ResponseCodeType.Normal.getCode());
        res.add("charge", charge);
        return res.toString();
    }

    /** The payment gateway's report on an order; resultCode 1 = paid. */
    private NeusoftResponse rechargeOrderNotify(RechargeOrderNotifyRequest req) {
        NeusoftResponse res = new NeusoftResponse();
        Order o = orders.get(req.rechargeOrderNo);
        if (o == null) {
            return answer(res, ResponseCodeType.OrderIsNotExist, null);
        }
        if (req.resultCode == 1 && !o.paid) {
            o.paid = true;
            if (o.offer == null) {
                PlatformState.Recharge r = new PlatformState.Recharge();
                r.no = o.no;
                r.amount = o.fen;
                r.pay = o.method;
                r.at = System.currentTimeMillis();
                o.card.recharges.add(r);
                o.card.main += o.fen;
            } else {
                MonthCard m = new MonthCard();
                m.userId = o.user.userID;
                m.custId = o.user.custId;
                m.cardId = "M" + o.no.substring(1);
                m.cityCode = o.offer.cityCode;
                m.fee = o.offer.price;
                m.monthPower = o.offer.power;
                m.currentPower = "0";
                Calendar day = Calendar.getInstance();
                m.inTime = format("yyyy-MM-dd", day.getTime());
                day.add(Calendar.MONTH, 1);
                day.add(Calendar.DAY_OF_MONTH, -1);
                m.invalidTime = format("yyyy-MM-dd", day.getTime());
                data.monthCards.add(m);
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** data "30" = paid, "10" = waiting for payment. */
    private QueryOrderResponse queryOrderStatus(QueryOrderRequest req) {
        QueryOrderResponse res = new QueryOrderResponse();
        Order o = orders.get(req.rechargeOrderNo);
        if (o == null) {
            return answer(res, ResponseCodeType.OrderIsNotExist, null);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.data = o.paid ? "30" : "10";
        return res;
    }

    /** The last pay-first order (payMode 8) of a card, cardId being the cardUserID; payStatus 2 = paid. */
    private ChargeStatueResponse queryChargeOrder(ChargeRequest req) {
        ChargeStatueResponse res = new ChargeStatueResponse();
        Order last = null;
        for (Order o : orders.values()) {
            if (o.payMode == 8 && o.card.cardUserID.equals(req.cardId)) {
                last = o;
            }
        }
        if (last == null) {
            return answer(res, ResponseCodeType.OrderIsNotExist, null);
        }
        res.data = new ChargeStatueResponse.DataBean();
        res.data.orderId = last.no;
        res.data.indbTime = last.time.getTime();
        res.data.payStatus = last.paid ? 2 : 1;
        res.data.rechargeAmount = last.fen / 100.0;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /**
     * The recharges of a card (queryType 1, queryValue its cardUserID or number) or of a customer's cards
     * (custId), newest first, between stime and etime (each optional), one page.
     */
    private RechargeHisQueryResponse rechargeHisQuery(RechargeHisQueryRequest req) {
        RechargeHisQueryResponse res = new RechargeHisQueryResponse();
        boolean oneCard = req.queryType != null && req.queryType == 1;
        PlatformState.Card asked = oneCard && !empty(req.queryValue) ? platform.state.card(req.queryValue) : null;
        List<RechargeHisQueryResponse.RechargeHisGroup> found = new ArrayList<>();
        for (PlatformState.Card c : platform.state.cards) {
            PlatformState.User owner = platform.state.owner(c);
            if (oneCard ? c != asked : owner == null || !owner.custId.equals(String.valueOf(req.custId))) {
                continue;
            }
            for (PlatformState.Recharge r : c.recharges) {
                if (within(time(r.at), req.stime, req.etime)) {
                    RechargeHisQueryResponse.RechargeHisGroup g = res.new RechargeHisGroup();
                    g.rechargeNo = r.no;
                    g.cardUserId = c.cardUserID;
                    g.cardNo = c.cardId;
                    g.amount = r.amount;
                    g.operDate = time(r.at);
                    g.paymentMethod = r.payName();
                    g.cityName = platform.state.cityName(c.cityCode);
                    g.transKind = "充值";
                    g.acceptChannel = "App";
                    found.add(g);
                }
            }
        }
        found.sort((a, b) -> b.operDate.compareTo(a.operDate));
        for (int i = 0; i < found.size(); i++) {
            found.get(i).No = i + 1;
        }
        res.totalCount = found.size();
        res.totalPage = pages(found.size(), req.pageSize);
        res.pageNo = req.pageIndex == null || req.pageIndex <= 0 ? 1 : req.pageIndex;
        res.rechargeRecords = page(found, req.pageIndex, req.pageSize);
        if (res.rechargeRecords.isEmpty()) {
            return answer(res, ResponseCodeType.NoVoucherRecord, null);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private QueryMonthCardListResponse getMonthCardList(QueryMonthCardListRequest req) {
        QueryMonthCardListResponse res = new QueryMonthCardListResponse();
        for (Offer o : data.offers) {
            QueryMonthCardListResponse.MonthCard card = res.new MonthCard();
            card.power = o.power;
            card.price = o.price;
            card.cityCode = o.cityCode;
            card.city = o.city;
            card.desc = o.desc;
            res.data.add(card);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** The month cards of the current user; statusCd "1" while valid, "0" once expired. */
    private QueryMonthCardResponse getMonthCard(QueryMonthCardListRequest req) {
        QueryMonthCardResponse res = new QueryMonthCardResponse();
        PlatformState.User user = platform.state.userOrCurrent(req.userID);
        if (user == null) {
            return answer(res, ResponseCodeType.TokenErrer, null);
        }
        String today = format("yyyy-MM-dd", new Date());
        for (MonthCard m : data.monthCards) {
            if (!m.userId.equals(user.userID)) {
                continue;
            }
            QueryMonthCardResponse.MonthCard card = res.new MonthCard();
            card.userId = m.userId;
            card.custId = m.custId;
            card.cardId = m.cardId;
            card.cityCode = m.cityCode;
            card.cityName = platform.state.cityName(m.cityCode);
            card.fee = m.fee;
            card.monthPower = m.monthPower;
            card.currentPower = m.currentPower;
            card.inTime = m.inTime;
            card.invalidTime = m.invalidTime;
            card.statusCd = m.invalidTime.compareTo(today) >= 0 ? "1" : "0";
            card.servingStatus = card.statusCd;
            res.data.add(card);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** An unpaid order for the month card on sale in the city with that power, at its price (fen). */
    private Order monthCardOrder(MonthCardPayRequest req) {
        for (Offer offer : data.offers) {
            if (offer.cityCode.equals(req.cityCode) && offer.power.equals(req.Power)
                    && PlatformServer.fen(offer.price) == req.Amount) {
                int method = empty(req.paymentMethod) ? 0 : Integer.parseInt(req.paymentMethod);
                return order(platform.state.current, null, req.Amount, method, 7, offer);
            }
        }
        return null;
    }

    private RechargeOrderApplyResponse payCardYT(MonthCardPayRequest req) {
        if (platform.state.current == null) {
            return answer(new RechargeOrderApplyResponse(), ResponseCodeType.TokenErrer, null);
        }
        Order o = monthCardOrder(req);
        if (o == null) {
            return answer(new RechargeOrderApplyResponse(), ResponseCodeType.InputError, "充电包不存在或金额不符");
        }
        return orderAnswer(o);
    }

    private UnionPayRechargeResponse payCardYL(MonthCardPayRequest req) {
        UnionPayRechargeResponse res = new UnionPayRechargeResponse();
        if (platform.state.current == null) {
            return answer(res, ResponseCodeType.TokenErrer, null);
        }
        Order o = monthCardOrder(req);
        if (o == null) {
            return answer(res, ResponseCodeType.InputError, "充电包不存在或金额不符");
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.orderno = o.no;
        res.tn = "TN" + o.no;
        return res;
    }
}
