// Part of the charging platform stand-in (see PlatformServer): the commands of scanning, charging, timed charging.
// A started charge is a charge order of PlatformState (charges) whose energy, time and cost grow each time its
// progress is asked (PlatformState.order/advance): by the minutes since it was last asked, at least one, at the
// pile's power and the station's price of each minute, until the battery (60 kWh, from 30 %) is full or the next
// minute would cost more than the card holds. Finishing it settles it: a coupon is taken off and the rest paid
// from the card. A timed charge (PlatformState.timers) starts as such a charge when its time has come.
package com.sysavio.icharge.stub;

import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.GiftCardCheckRequest;
import com.sysavio.icharge.service.request.RegularTimeRequest;
import com.sysavio.icharge.service.request.UserOrderRequest;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest2;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest2;
import com.sysavio.icharge.service.response.GiftCardResponse;
import com.sysavio.icharge.service.response.RegualTimeResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.ChargeStartHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static com.sysavio.icharge.stub.PlatformServer.answer;
import static com.sysavio.icharge.stub.PlatformServer.empty;
import static com.sysavio.icharge.stub.PlatformServer.millis;
import static com.sysavio.icharge.stub.PlatformServer.now;
import static com.sysavio.icharge.stub.PlatformServer.yuan;

class ChargingCommands {

    /** The balance an account needs to start a charge, in fen. */
    private static final long MIN_BALANCE = 500;
    private static final String NORMAL = ResponseCodeType.Normal.getCode();

    private final PlatformState state;

    ChargingCommands(PlatformServer platform) {
        this.state = platform.state;
        platform.charging = this;
        platform.on("getCHeckGiftCard", GiftCardCheckRequest.class, this::getCHeckGiftCard);
        platform.on("SetAppParameter", AppParameterRequest.class, this::setAppParameter);
        platform.on("chargeStart", ChargeStartRequest.class, this::chargeStart);
        platform.on("chargeStartHLHT", ChargeStartHLHTRequest.class, this::chargeStartHLHT);
        platform.on("chargeingProgress", ChargeingProgressRequest.class, this::chargeingProgress);
        platform.on("chargeingProgressHLHT", ChargeStartHLHTRequest.class, this::chargeingProgressHLHT);
        platform.on("AppHlhtChStQuery", ChargeingProgressRequest2.class, this::appHlhtChStQuery);
        platform.on("chargeFinish", ChargeFinishRequest.class, this::chargeFinish);
        platform.on("chargeFinishHLHT", ChargeStartHLHTRequest.class, this::chargeFinishHLHT);
        platform.on("AppHlhtChargeFinish", ChargeFinishRequest2.class, this::appHlhtChargeFinish);
        platform.on("cancelCharge", UserOrderRequest.class, this::cancelCharge);
        platform.on("regularTime", RegularTimeRequest.class, this::regularTime);
        platform.on("cancelRegularTime", RegularTimeRequest.class, this::cancelRegularTime);
    }

    // ---- accounts

    /** The gift cards among the ids that still hold money, balances in fen; 4003 when none does. */
    private GiftCardResponse getCHeckGiftCard(GiftCardCheckRequest req) {
        GiftCardResponse res = new GiftCardResponse();
        res.data = new ArrayList<>();
        for (PlatformState.Card c : state.cards) {
            if (c.userType == 4 && req.cardIds != null && req.cardIds.contains(c.cardId) && PlatformState.balance(c) > 0) {
                GiftCardResponse.GiftBean bean = res.new GiftBean();
                bean.giftCardId = c.cardId;
                bean.balance = String.valueOf(PlatformState.balance(c));
                res.data.add(bean);
            }
        }
        return answer(res, res.data.isEmpty() ? ResponseCodeType.CardNoExist : ResponseCodeType.Normal, null);
    }

    /** Keeps a parameter of the app (the charge under way: "CardUserId"), read back by getAppParameter. */
    private Response setAppParameter(AppParameterRequest req) {
        if (req.config == null || empty(req.uid)) {
            return answer(ResponseCodeType.InputError);
        }
        state.appConfigs.computeIfAbsent(req.uid, k -> new HashMap<>()).put(req.config.parameterKey, req.config);
        return answer(NORMAL, null);
    }

    // ---- charging

    /** Null when the card may charge at the pile now, else the code and message refusing it. */
    private Response refusal(PlatformState.Card card, PlatformState.User user, PlatformState.Pile pile) {
        if (pile == null) {
            return answer(ResponseCodeType.PoleStatusError);
        }
        if (card == null || user == null || !card.userId.equals(user.userID)) {
            return answer(ResponseCodeType.CardNoExist);
        }
        if (!"free".equals(pile.state)) {
            return answer(ResponseCodeType.PoleError.getCode(), "充电桩正在使用中，请更换充电桩");
        }
        for (PlatformState.Charge c : state.charges) {
            if (c.charging && c.cardNo.equals(card.cardId)) {
                return answer(ResponseCodeType.CardIsOccupied.getCode(), "该账户正在充电中");
            }
        }
        if (PlatformState.balance(card) < MIN_BALANCE) {
            ResponseCodeType low = card.userType == 2 ? ResponseCodeType.BalanceUnenough : ResponseCodeType.BalanceCardUnenough;
            return answer(low.getCode(), low.getDesc() + "，余额需不少于" + yuan(MIN_BALANCE) + "元，请充值后再开始充电");
        }
        return null;
    }

    private ChargeStartResponse chargeStart(ChargeStartRequest req) {
        ChargeStartResponse res = new ChargeStartResponse();
        PlatformState.User user = state.userOrCurrent(req.userID);
        if (user != null && !empty(req.token) && !req.token.equals(user.token)) {
            return answer(res, ResponseCodeType.TokenErrer, null);
        }
        PlatformState.Pile pile = state.pile(req.polesCode);
        PlatformState.Card card = state.card(req.cardUserID);
        Response refused = refusal(card, user, pile);
        if (refused != null) {
            return refused(res, refused);
        }
        PlatformState.Charge c = state.start(state.number(""), card, state.stationOf(pile.polesCode), pile,
                req.userType == 4 ? null : req.cardrollInstId, System.currentTimeMillis());
        res.responsecode = NORMAL;
        res.msg = "启动成功";
        res.serialNumber = c.orderNo;
        res.ChargeOrderNo = c.orderNo;
        res.orderTime = c.startTime;
        res.polecode = pile.polesCode;
        return res;
    }

    /** A charge at an interconnected operator's pile (ownerDetail "3"); cardNo is the cardUserID. */
    private ChargeStartHLHTResponse chargeStartHLHT(ChargeStartHLHTRequest req) {
        ChargeStartHLHTResponse res = new ChargeStartHLHTResponse();
        PlatformState.Pile pile = state.pile(req.deviceNo);
        if (pile != null && (pile.operatorId == null || !pile.operatorId.equals(req.operatorId))) {
            pile = null;
        }
        PlatformState.Card card = state.card(req.cardNo);
        Response refused = refusal(card, card == null ? null : state.owner(card), pile);
        if (refused != null) {
            return refused(res, refused);
        }
        PlatformState.Charge c = state.start(state.number("H"), card, state.stationOf(pile.polesCode), pile, null,
                System.currentTimeMillis());
        res.responsecode = NORMAL;
        res.msg = "启动成功";
        res.data = res.new DataBean();
        res.data.OrderNo = c.orderNo;
        res.serialNumber = c.orderNo;
        res.ChargeOrderNo = c.orderNo;
        res.polecode = pile.polesCode;
        return res;
    }

    /** The answer's code and message set from a refusal. */
    private static <T> T refused(T res, Response refused) {
        try {
            res.getClass().getField("responsecode").set(res, refused.responsecode);
            res.getClass().getField("msg").set(res, refused.msg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return res;
    }

    /** The progress of a charging order: 9000 once the platform ended it, 7102 when there is none. */
    ChargeingProgressResponse progress(PlatformState.Charge c) {
        ChargeingProgressResponse res = new ChargeingProgressResponse();
        if (c == null || !c.charging) {
            return answer(res, c != null && c.ended ? ResponseCodeType.ChargeOrderNoExistNew : ResponseCodeType.ChargeOrderNoExist, null);
        }
        PlatformState.Station st = state.station(c.stationId);
        PlatformState.Pile pile = state.pileOf(c);
        double voltage = "AC".equals(pile.type) ? 220 : 500;
        int soc = PlatformState.soc(c);
        ChargeingProgressResponse.OrderGroup g = new ChargeingProgressResponse.OrderGroup();
        g.chargeOrderNo = c.orderNo;
        g.OrderNo = c.orderNo;
        g.cardUserID = state.group(c.cardNo) != null ? c.cardNo : state.card(c.cardNo).cardUserID;
        g.poleCode = c.polesCode;
        g.poleCodeName = st.stationName + (st.piles.indexOf(pile) + 1) + "号桩";
        g.station = st.stationName;
        g.gunNum = String.valueOf(st.piles.indexOf(pile) + 1);
        g.operatorID = pile.operatorId;
        g.chargedTime = String.valueOf(PlatformState.minutes(c));
        g.totalPower = String.format(Locale.US, "%.2f", c.power);
        g.TotalPower = c.power;
        g.chargeVoltage = String.format(Locale.US, "%.1fV", voltage);
        g.chargeCurrent = String.format(Locale.US, "%.1fA", pile.power * 1000 / voltage);
        g.SOC = String.valueOf(soc);
        g.Soc = soc;
        g.OrderStatus = 1;
        g.chargeState = 1;
        g.StartTime = c.startTime;
        res.orderGroup = new ArrayList<>();
        res.orderGroup.add(g);
        res.data = res.orderGroup;
        res.responsecode = NORMAL;
        return res;
    }

    private ChargeingProgressResponse chargeingProgress(ChargeingProgressRequest req) {
        return progress(state.order(req.chargeOrderId, req.cardUserID, req.userID, 1));
    }

    private ChargeingProgressHLHTResponse chargeingProgressHLHT(ChargeStartHLHTRequest req) {
        ChargeingProgressResponse p = progress(state.order(req.orderNo, null, null, 1));
        ChargeingProgressHLHTResponse res = new ChargeingProgressHLHTResponse();
        res.responsecode = p.responsecode;
        res.orderGroup = p.orderGroup;
        res.data = p.orderGroup == null ? null : p.orderGroup.get(0);
        return res;
    }

    /** The old charging screen's query: UserId is the cardUserID. */
    private ChargeingProgressResponse appHlhtChStQuery(ChargeingProgressRequest2 req) {
        return progress(state.order(req.ChargeOrderNo, req.UserId, req.CustId, 1));
    }

    /** Stops a charging order and settles it; 7102 when the order is not charging (any more). */
    NeusoftResponse finish(PlatformState.Charge c) {
        NeusoftResponse res = new NeusoftResponse();
        if (c == null || !c.charging) {
            return answer(res, c != null && c.ended ? ResponseCodeType.ChargeOrderNoExistNew : ResponseCodeType.ChargeOrderNoExist, null);
        }
        state.settle(c, false);
        res.responsecode = NORMAL;
        res.msg = "充电已结束，消费" + yuan(state.totalFee(c)) + "元";
        return res;
    }

    private NeusoftResponse chargeFinish(ChargeFinishRequest req) {
        return finish(state.order(req.ChargeOrderNo, req.cardUserID, null, 0));
    }

    private NeusoftResponse chargeFinishHLHT(ChargeStartHLHTRequest req) {
        return finish(state.order(req.orderNo, null, null, 0));
    }

    private NeusoftResponse appHlhtChargeFinish(ChargeFinishRequest2 req) {
        return finish(state.order(req.ChargeOrderNo, req.UserId, null, 0));
    }

    private Response cancelCharge(UserOrderRequest req) {
        NeusoftResponse f = finish(state.order(req.serialNumber, null, req.userID, 0));
        return answer(f.responsecode, f.msg);
    }

    // ---- timed charging

    /**
     * A timed charge of the account at the pile (gunNumber), to start at timedTime_fe
     * ("yyyy-MM-dd HH:mm:ss"), which must lie within the pile's fixedSupMinute; one per account.
     */
    private RegualTimeResponse regularTime(RegularTimeRequest req) {
        RegualTimeResponse res = new RegualTimeResponse();
        PlatformState.Pile pile = state.pile(empty(req.gunNumber) ? req.deviceNo : req.gunNumber);
        PlatformState.Card card = state.card(req.cardUserID);
        Response refused = refusal(card, card == null ? null : state.owner(card), pile);
        long time = millis(String.valueOf(req.timedTime_fe));
        long now = System.currentTimeMillis();
        if (refused == null && time == 0) {
            refused = answer(ResponseCodeType.InputError.getCode(), "定时时间格式有误");
        }
        if (refused == null && (pile.fixedSupMinute == 0 || time <= now || time > now + pile.fixedSupMinute * 60000L)) {
            refused = answer(ResponseCodeType.InputError.getCode(), "定时时间需在" + pile.fixedSupMinute + "分钟内");
        }
        for (PlatformState.Timer t : state.timers()) {
            if (refused == null && t.timedStatus == 1 && t.cardNo.equals(card.cardId)) {
                refused = answer(ResponseCodeType.MobileNumberIsExist.getCode(), "您已有一个定时充电，请取消后再设置");
            }
        }
        if (refused != null) {
            return refused(res, refused);
        }
        PlatformState.Timer t = new PlatformState.Timer();
        t.orderNo = state.number("T");
        t.custId = state.owner(card).custId;
        t.cardNo = card.cardId;
        t.stationId = state.stationOf(pile.polesCode).stationId;
        t.polesCode = pile.polesCode;
        t.couponId = req.userType == 4 ? null : req.cardrollInstId;
        t.createTime = now();
        t.timedTime = PlatformServer.time(time);
        t.timedStatus = 1;
        state.timers.add(t);
        res.responsecode = NORMAL;
        res.msg = "定时充电设置成功";
        res.data = t.orderNo;
        return res;
    }

    /**
     * Cancels the latest waiting timed charge of the account, or of the session's user when none is
     * named; when gunNumber names a pile, only a timed charge on that pile.
     */
    private Response cancelRegularTime(RegularTimeRequest req) {
        PlatformState.Card card = empty(req.cardUserID) ? null : state.card(req.cardUserID);
        PlatformState.User user = state.current;
        List<PlatformState.Timer> latestFirst = new ArrayList<>(state.timers());
        Collections.reverse(latestFirst);
        for (PlatformState.Timer t : latestFirst) {
            boolean his = card != null ? card.cardId.equals(t.cardNo) : user != null && t.custId.equals(user.custId);
            if (his && t.timedStatus == 1 && (empty(req.gunNumber) || t.polesCode.equals(req.gunNumber))) {
                t.timedStatus = 3;
                t.updateTime = now();
                return answer(NORMAL, "定时充电已取消");
            }
        }
        return answer(ResponseCodeType.CancelReservationNotExist);
    }
}
