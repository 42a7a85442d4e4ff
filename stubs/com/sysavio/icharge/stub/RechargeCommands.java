// Part of the charging platform stand-in (see PlatformServer): the commands of recharge and month cards.
// The user's cards and their default, balances, recharge and month-card orders, deposit records, gift
// hints and month cards. An order is created unpaid; it is paid only when rechargeOrderNotify reports
// it (the payment gateway's notification: no payment stand-in sends it, only a test's own call does),
// and only then does the balance grow, a deposit record appear or a month card start.
// Seeded from recharge.json beside this file; the cards are shared data in PlatformState.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.ActivityRequest;
import com.sysavio.icharge.service.request.CardChargeRequest;
import com.sysavio.icharge.service.request.ChargeRequest;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.MonthCardPayRequest;
import com.sysavio.icharge.service.request.QueryMonthCardListRequest;
import com.sysavio.icharge.service.request.UnionPayRechargeRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.QueryOrderRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.request.terrace.RechargeHisQueryRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderNotifyRequest;
import com.sysavio.icharge.service.response.ChargeStatueResponse;
import com.sysavio.icharge.service.response.DefaultResponse;
import com.sysavio.icharge.service.response.QueryMonthCardListResponse;
import com.sysavio.icharge.service.response.QueryMonthCardResponse;
import com.sysavio.icharge.service.response.UnionPayRechargeResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.MoneyGiftResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.service.response.terrace.QueryOrderResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RechargeCommands {

    static class Gift {
        int id;
        int theAmount;
        String cityName;
        String hint;
    }

    /** A paid recharge as the deposit records list it; amount in fen. */
    static class Record {
        String rechargeNo;
        String custId;
        String cardUserId;
        String cardNo;
        long amount;
        String operDate;
        String paymentMethod;
        String cityName;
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
        List<Record> records = new ArrayList<>();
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
        platform.on("queryUserInfoList", QueryUserInfoListRequest.class, this::queryUserInfoList);
        platform.on("getDefault", DefaultRequest.class, this::getDefault);
        platform.on("setDefault", DefaultRequest.class, this::setDefault);
        platform.on("balanceQuery", BalanceQueryRequest.class, this::balanceQuery);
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

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The user a request names by id, or else the user of the current session. */
    private PlatformState.User user(String userID) {
        if (empty(userID)) {
            return platform.state.current;
        }
        for (PlatformState.User u : platform.state.users) {
            if (u.userID.equals(userID)) {
                return u;
            }
        }
        return null;
    }

    /** The user's cards; every user has an electronic account, made on first use. */
    private static List<PlatformState.Card> cards(PlatformState.User user) {
        if (user.cards == null) {
            PlatformState.Card account = new PlatformState.Card();
            account.cardUserID = "E" + user.userID;
            account.cardId = "A" + user.custId;
            account.userType = 2;
            account.cityCode = user.cityCode;
            user.cards = new ArrayList<>();
            user.cards.add(account);
        }
        return user.cards;
    }

    private PlatformState.User owner(String cardUserID) {
        for (PlatformState.User u : platform.state.users) {
            for (PlatformState.Card c : cards(u)) {
                if (c.cardUserID.equals(cardUserID)) {
                    return u;
                }
            }
        }
        return null;
    }

    private static PlatformState.Card card(PlatformState.User user, String cardUserID, String cardId) {
        for (PlatformState.Card c : cards(user)) {
            if (c.cardUserID.equals(cardUserID) || c.cardId.equals(cardId)) {
                return c;
            }
        }
        return null;
    }

    private static long balanceFen(PlatformState.User user, PlatformState.Card card) {
        String yuan = card.userType == 2 ? user.balance : card.balance;
        return new BigDecimal(empty(yuan) ? "0" : yuan).movePointRight(2).longValueExact();
    }

    private static void setBalance(PlatformState.User user, PlatformState.Card card, long fen) {
        String yuan = BigDecimal.valueOf(fen, 2).toPlainString();
        if (card.userType == 2) {
            user.balance = yuan;
        } else {
            card.balance = yuan;
        }
    }

    private String cityName(String cityCode) {
        PlatformState.City city = cityCode == null ? null : platform.state.city(cityCode);
        return city == null ? "" : city.cityName;
    }

    private static String methodName(int method) {
        switch (method) {
            case 3:
                return "支付宝";
            case 4:
                return "微信";
            default:
                return "银联";
        }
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
            JsonObject sign = new JsonObject();
            sign.addProperty("appId", "wxstandin");
            sign.addProperty("partnerId", "standin");
            sign.addProperty("prepayId", res.prePayId);
            sign.addProperty("nonceStr", o.no);
            sign.addProperty("timeStamp", String.valueOf(o.time.getTime() / 1000));
            sign.addProperty("packageValue", "Sign=WXPay");
            res.appSign = sign.toString();
        } else {
            res.appSign = "out_trade_no=" + o.no + "&total_amount=" + BigDecimal.valueOf(o.fen, 2).toPlainString();
        }
        return res;
    }

    /** Fills a failed answer's responsecode and msg (the type's own text when msg is null). */
    private static <T> T failed(T res, ResponseCodeType type, String msg) {
        try {
            res.getClass().getField("responsecode").set(res, type.getCode());
            res.getClass().getField("msg").set(res, msg == null ? type.getDesc().trim() : msg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return res;
    }

    private QueryUserInfoListResponse queryUserInfoList(QueryUserInfoListRequest req) {
        QueryUserInfoListResponse res = new QueryUserInfoListResponse();
        PlatformState.User user = user(empty(req.userID) ? req.userId : req.userID);
        if (user == null) {
            res.responsecode = ResponseCodeType.UserNotExist.getCode();
            res.responsedesc = ResponseCodeType.UserNotExist.getDesc();
            return res;
        }
        res.userCards = new ArrayList<>();
        for (PlatformState.Card c : cards(user)) {
            QueryUserInfoListResponse.UserCards card = res.new UserCards();
            card.cardUserID = c.cardUserID;
            card.cardId = c.cardId;
            card.userId = user.userID;
            card.userType = c.userType;
            card.servingStatus = 1;
            card.cityCode = c.cityCode;
            card.cityName = cityName(c.cityCode);
            res.userCards.add(card);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private DefaultResponse getDefault(DefaultRequest req) {
        DefaultResponse res = new DefaultResponse();
        PlatformState.User user = user(req.userId == 0 ? null : String.valueOf(req.userId));
        if (user == null) {
            return failed(res, ResponseCodeType.TokenErrer, null);
        }
        if (empty(user.defaultCard)) {
            return failed(res, ResponseCodeType.DBNoData, "未设置默认账户");
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.data = user.defaultCard;
        return res;
    }

    private DefaultResponse setDefault(DefaultRequest req) {
        DefaultResponse res = new DefaultResponse();
        PlatformState.User user = user(req.userId == 0 ? null : String.valueOf(req.userId));
        if (user == null) {
            return failed(res, ResponseCodeType.TokenErrer, null);
        }
        PlatformState.Card card = card(user, null, req.defaultCardNumber);
        if (card == null) {
            return failed(res, ResponseCodeType.CardNoExist, null);
        }
        user.defaultCard = card.cardId;
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.msg = "设置成功";
        res.data = card.cardId;
        return res;
    }

    /** queryValue is the cardUserID; the fees are in fen. */
    private BalanceQueryResponse balanceQuery(BalanceQueryRequest req) {
        BalanceQueryResponse res = new BalanceQueryResponse();
        PlatformState.User user = owner(req.queryValue);
        if (user == null) {
            return failed(res, ResponseCodeType.CardNoExist, null);
        }
        PlatformState.Card card = card(user, req.queryValue, null);
        BalanceQueryResponse.AcctGroup acct = res.new AcctGroup();
        acct.acctId = card.cardUserID;
        acct.cardNo = card.cardId;
        acct.realFee = balanceFen(user, card);
        acct.mainAcctFee = acct.realFee;
        acct.otherAcctFee = 0L;
        res.acctGroup = new ArrayList<>();
        res.acctGroup.add(acct);
        res.responsecode = ResponseCodeType.Normal.getCode();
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
        PlatformState.User user = owner(req.cardUserID);
        if (user == null) {
            return failed(new RechargeOrderApplyResponse(), ResponseCodeType.CardNoExist, null);
        }
        if (req.rechargeAmount <= 0) {
            return failed(new RechargeOrderApplyResponse(), ResponseCodeType.InputError, "充值金额需大于0");
        }
        Order o = order(user, card(user, req.cardUserID, null), req.rechargeAmount, req.paymentMethod, req.payMode, null);
        return orderAnswer(o);
    }

    /** UnionPay: cardno is the cardUserID, amount in fen; tn is UnionPay's transaction number. */
    private UnionPayRechargeResponse getUnionPayRecharge(UnionPayRechargeRequest req) {
        UnionPayRechargeResponse res = new UnionPayRechargeResponse();
        PlatformState.User user = owner(req.cardno);
        long fen = empty(req.amount) ? 0 : Long.parseLong(req.amount);
        if (user == null) {
            return failed(res, ResponseCodeType.CardNoExist, null);
        }
        if (fen <= 0) {
            return failed(res, ResponseCodeType.InputError, "充值金额需大于0");
        }
        Order o = order(user, card(user, req.cardno, null), fen, 2, 7, null);
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.orderno = o.no;
        res.tn = "TN" + o.no;
        return res;
    }

    /** Answered as JSON text holding a Ping++ charge object for the payment screen. */
    private String payForCard(CardChargeRequest req) {
        JsonObject res = new JsonObject();
        PlatformState.User user = user(req.userID);
        PlatformState.Card card = user == null ? null : card(user, null, req.cardNumber);
        long fen = empty(req.amount) ? 0 : Long.parseLong(req.amount);
        if (card == null || fen <= 0) {
            ResponseCodeType type = card == null ? ResponseCodeType.CardNoExist : ResponseCodeType.InputError;
            res.addProperty("responsecode", type.getCode());
            res.addProperty("msg", type.getDesc().trim());
            return res.toString();
        }
        int method = "alipay".equals(req.paymentType) ? 3 : "wx".equals(req.paymentType) ? 4 : 2;
        Order o = order(user, card, fen, method, 7, null);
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
            return failed(res, ResponseCodeType.OrderIsNotExist, null);
        }
        if (req.resultCode == 1 && !o.paid) {
            o.paid = true;
            if (o.offer == null) {
                setBalance(o.user, o.card, balanceFen(o.user, o.card) + o.fen);
                Record r = new Record();
                r.rechargeNo = o.no;
                r.custId = o.user.custId;
                r.cardUserId = o.card.cardUserID;
                r.cardNo = o.card.cardId;
                r.amount = o.fen;
                r.operDate = format("yyyy-MM-dd HH:mm:ss", new Date());
                r.paymentMethod = methodName(o.method);
                r.cityName = cityName(o.card.cityCode);
                data.records.add(r);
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
            return failed(res, ResponseCodeType.OrderIsNotExist, null);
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
            return failed(res, ResponseCodeType.OrderIsNotExist, null);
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
     * The deposit records of a card (queryType 1, queryValue = cardUserID) or of a customer
     * (custId), newest first, between stime and etime (yyyy-MM-dd, each optional), one page.
     */
    private RechargeHisQueryResponse rechargeHisQuery(RechargeHisQueryRequest req) {
        RechargeHisQueryResponse res = new RechargeHisQueryResponse();
        List<Record> found = new ArrayList<>();
        for (Record r : data.records) {
            boolean mine = req.queryType != null && req.queryType == 1
                    ? r.cardUserId.equals(req.queryValue) : r.custId.equals(String.valueOf(req.custId));
            String day = r.operDate.substring(0, 10);
            if (mine && (empty(req.stime) || day.compareTo(req.stime) >= 0)
                    && (empty(req.etime) || day.compareTo(req.etime) <= 0)) {
                found.add(r);
            }
        }
        found.sort((a, b) -> b.operDate.compareTo(a.operDate));
        int size = req.pageSize == null || req.pageSize <= 0 ? 10 : req.pageSize;
        int page = req.pageIndex == null || req.pageIndex <= 0 ? 1 : req.pageIndex;
        res.totalCount = found.size();
        res.totalPage = (found.size() + size - 1) / size;
        res.pageNo = page;
        res.rechargeRecords = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Record r = found.get(i);
            RechargeHisQueryResponse.RechargeHisGroup g = res.new RechargeHisGroup();
            g.No = i + 1;
            g.rechargeNo = r.rechargeNo;
            g.cardUserId = r.cardUserId;
            g.cardNo = r.cardNo;
            g.amount = r.amount;
            g.operDate = r.operDate;
            g.paymentMethod = r.paymentMethod;
            g.cityName = r.cityName;
            g.transKind = "充值";
            g.acceptChannel = "App";
            res.rechargeRecords.add(g);
        }
        if (res.rechargeRecords.isEmpty()) {
            return failed(res, ResponseCodeType.NoVoucherRecord, null);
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
        PlatformState.User user = user(req.userID);
        if (user == null) {
            return failed(res, ResponseCodeType.TokenErrer, null);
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
            card.cityName = cityName(m.cityCode);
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
                    && new BigDecimal(offer.price).movePointRight(2).longValueExact() == req.Amount) {
                int method = empty(req.paymentMethod) ? 0 : Integer.parseInt(req.paymentMethod);
                return order(platform.state.current, null, req.Amount, method, 7, offer);
            }
        }
        return null;
    }

    private RechargeOrderApplyResponse payCardYT(MonthCardPayRequest req) {
        if (platform.state.current == null) {
            return failed(new RechargeOrderApplyResponse(), ResponseCodeType.TokenErrer, null);
        }
        Order o = monthCardOrder(req);
        if (o == null) {
            return failed(new RechargeOrderApplyResponse(), ResponseCodeType.InputError, "充电包不存在或金额不符");
        }
        return orderAnswer(o);
    }

    private UnionPayRechargeResponse payCardYL(MonthCardPayRequest req) {
        UnionPayRechargeResponse res = new UnionPayRechargeResponse();
        if (platform.state.current == null) {
            return failed(res, ResponseCodeType.TokenErrer, null);
        }
        Order o = monthCardOrder(req);
        if (o == null) {
            return failed(res, ResponseCodeType.InputError, "充电包不存在或金额不符");
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.orderno = o.no;
        res.tn = "TN" + o.no;
        return res;
    }
}
