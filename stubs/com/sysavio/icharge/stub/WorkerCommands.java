// Part of the charging platform stand-in (see PlatformServer): the commands of charging workers and group accounts.
// A group (enterprise) account pays from its card's balance (PlatformState.Group); its cars, seeded from
// worker.json beside this file, are PlatformState cars of the group card that a charging worker looks up
// by plate or by the code on their QR label. A charge started by the group or by a worker for one of its
// cars is one of the shared PlatformState charges, on the group card, brought on and settled by PlatformState's
// charging rules (advance, settle) and answered as ChargingCommands answers progress and stops. Recharges of a group are orders that stay unpaid: no payment gateway reports to the stand-in.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavio.icharge.entity.model.CarNoModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.BalanceGroupRequest;
import com.sysavio.icharge.service.request.BalanceGroupResponse;
import com.sysavio.icharge.service.request.ChargerCarRequest;
import com.sysavio.icharge.service.request.ChargerRequest;
import com.sysavio.icharge.service.request.ChargerWorkerRequest;
import com.sysavio.icharge.service.request.LoginGroupRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.RechargeHisGroupRequest;
import com.sysavio.icharge.service.request.ResetPwdRequest;
import com.sysavio.icharge.service.request.UnionPayRechargeRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeGroupRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.RechargeOrderApplyRequest;
import com.sysavio.icharge.service.response.ChargerCarResponse;
import com.sysavio.icharge.service.response.GroupHLHTResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.UnionPayRechargeResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;
import com.sysavio.icharge.service.response.terrace.RechargeOrderApplyResponse;
import com.sysavio.icharge.utils.Md5Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads cars and recharges from worker.json when built, adds the cars to the shared state, and
 * registers each handler with the platform under its command name. Every start passes through
 * refusal (group found, pile found and free, balance of at least 500 cents) before state.start
 * opens a charge on the group card. Listings advance each running charge one step first and show
 * only those still charging. Stops go through the charging commands' finish, given null when the
 * order is not on a group card. New recharges stay unpaid, so the history pages through seeded
 * paid ones only, and an SMS reset consumes the stored code.
 */
class WorkerCommands {

    /** The balance a group needs to start a charge, in cents. */
    private static final long MIN_BALANCE = 500;
    private static final String NORMAL = ResponseCodeType.Normal.getCode();

    /** A recharge of a group, amount in cents; only a paid one is a record. */
    static class Recharge {
        String rechargeNo;
        String groupId;
        long amount;
        String operDate;
        String paymentMethod;
        String acceptChannel;
        boolean paid;
    }

    private static class Seed {
        List<PlatformState.Car> cars = new ArrayList<>();
        List<Recharge> recharges = new ArrayList<>();
    }

    private final PlatformServer platform;
    private final PlatformState state;
    private final List<Recharge> recharges;

    WorkerCommands(PlatformServer platform) {
        this.platform = platform;
        this.state = platform.state;
        Seed seed;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("worker.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        state.cars.addAll(seed.cars);
        recharges = seed.recharges;
        platform.on("changeChargerPassword", ChargerRequest.class, this::changeChargerPassword);
        platform.on("getChargerCar", ChargerCarRequest.class, this::getChargerCar);
        platform.on("startChargeWoeker", ChargerWorkerRequest.class, this::startChargeWoeker);
        platform.on("getWorkerOrders", ChargerRequest.class, this::getWorkerOrders);
        platform.on("queryGroupBCharge", LoginGroupRequest.class, this::queryGroupBCharge);
        platform.on("startGroupBCharge", ChargeGroupRequest.class, this::startGroupBCharge);
        platform.on("startGroupBChargeHLHT", ChargeStartHLHTRequest.class, this::startGroupBChargeHLHT);
        platform.on("GroupChargeFinish", ChargeFinishRequest.class, this::groupChargeFinish);
        platform.on("GroupchargeFinishHLHT", ChargeStartHLHTRequest.class, this::groupChargeFinishHLHT);
        platform.on("balanceGroupQuery", BalanceGroupRequest.class, this::balanceGroupQuery);
        platform.on("rechargeHisGroupQuery", RechargeHisGroupRequest.class, this::rechargeHisGroupQuery);
        platform.on("payGroupCardYT", RechargeOrderApplyRequest.class, this::payGroupCardYT);
        platform.on("payGroupCardYL", UnionPayRechargeRequest.class, this::payGroupCardYL);
        platform.on("resetGroupPassword", LoginGroupRequest.class, this::resetGroupPassword);
        platform.on("sendGroupSmsCode", MobilePhoneRequest.class, this::sendGroupSmsCode);
        platform.on("resetGroupPwd", ResetPwdRequest.class, this::resetGroupPwd);
    }

    // ---- helpers ----

    private static <T extends Response> T failed(T res, ResponseCodeType type, String msg) {
        res.responsecode = type.getCode();
        res.msg = msg == null ? type.getDesc().trim() : msg;
        return res;
    }

    /** The worker by login account or worker code; the last logged-in one when none is named. */
    private PlatformState.Worker worker(String account) {
        if (PlatformServer.empty(account)) {
            return state.sessionWorker;
        }
        for (PlatformState.Worker w : state.workers) {
            if (account.equals(w.account) || account.equals(w.workerCode)) {
                return w;
            }
        }
        return null;
    }

    private PlatformState.Group groupById(String groupId) {
        for (PlatformState.Group g : state.groups) {
            if (g.groupId.equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    /** The group's car with that plate or QR code. */
    private PlatformState.Car car(String plate, String qrcode) {
        for (PlatformState.Car c : state.cars) {
            if (c.qrcode != null && state.group(c.cardUserID) != null
                    && (c.carNo.equals(plate) || c.qrcode.equals(qrcode))) {
                return c;
            }
        }
        return null;
    }

    /** Null when the group may charge at the pile now, else the code and message refusing it. */
    private String[] refusal(PlatformState.Group g, PlatformState.Pile pile) {
        if (g == null) {
            return new String[] {ResponseCodeType.GroupAccountNotExist.getCode(), ResponseCodeType.GroupAccountNotExist.getDesc()};
        }
        if (pile == null) {
            return new String[] {ResponseCodeType.PoleStatusError.getCode(), ResponseCodeType.PoleStatusError.getDesc()};
        }
        if (!"free".equals(pile.state)) {
            return new String[] {ResponseCodeType.PoleError.getCode(), "充电桩正在使用中，请更换充电桩"};
        }
        if (PlatformServer.fen(g.balance) < MIN_BALANCE) {
            return new String[] {ResponseCodeType.BalanceUnenough.getCode(), "集团账户余额不足，请充值后再开始充电"};
        }
        return null;
    }

    private PlatformState.Charge start(PlatformState.Group g, PlatformState.Station st, PlatformState.Pile pile, String carNo) {
        return state.start(state.number("G"), String.valueOf(g.custId), g.card, carNo, st, pile, System.currentTimeMillis());
    }

    /** The charges that still run once brought up to now, as the lists show them (orderType 2: interconnected). */
    private ChargeingProgressResponse charging(String card, String workerCode) {
        ChargeingProgressResponse res = new ChargeingProgressResponse();
        res.data = new ArrayList<>();
        for (PlatformState.Charge c : new ArrayList<>(state.charges)) {
            boolean listed = workerCode == null ? c.cardNo.equals(card) : workerCode.equals(c.workerCode);
            if (listed && c.charging) {
                state.advance(c, 1);
                if (c.charging) {
                    ChargeingProgressResponse.OrderGroup g = platform.charging.progress(c).orderGroup.get(0);
                    g.orderType = state.pileOf(c).operatorId == null ? 1 : 2;
                    g.LicensePlate = c.carNo;
                    res.data.add(g);
                }
            }
        }
        res.orderGroup = res.data;
        res.responsecode = NORMAL;
        return res;
    }

    /** Stops a group card's charge as ChargingCommands stops any. */
    private NeusoftResponse finish(PlatformState.Charge c) {
        return platform.charging.finish(c == null || state.group(c.cardNo) == null ? null : c);
    }

    private Recharge recharge(PlatformState.Group g, long amount, String method) {
        Recharge r = new Recharge();
        r.rechargeNo = state.number("GR");
        r.groupId = g.groupId;
        r.amount = amount;
        r.operDate = PlatformServer.now();
        r.paymentMethod = method;
        r.acceptChannel = "1";
        recharges.add(r);
        return r;
    }

    // ---- charging workers ----

    private Response changeChargerPassword(ChargerRequest req) {
        PlatformState.Worker w = worker(req.charger_account);
        if (w == null) {
            return failed(new Response(), ResponseCodeType.AccountNotExist, null);
        }
        if (!w.passwordHash.equalsIgnoreCase(String.valueOf(req.charger_password_old))) {
            return failed(new Response(), ResponseCodeType.OldPasswordError, null);
        }
        w.passwordHash = req.charger_password_new;
        Response res = new Response();
        res.responsecode = NORMAL;
        res.msg = "密码修改成功";
        return res;
    }

    /** A group's car by plate or by the code on its QR label, with the group card that pays its charges. */
    private ChargerCarResponse getChargerCar(ChargerCarRequest req) {
        ChargerCarResponse res = new ChargerCarResponse();
        PlatformState.Car car = car(req.charger_car_number, req.charger_car_qrcode);
        ResponseCodeType failure = worker(req.charger_account) == null ? ResponseCodeType.AccountNotExist
                : car == null ? ResponseCodeType.UserCarInfoError : null;
        if (failure != null) {
            res.responsecode = failure.getCode();
            res.msg = failure.getDesc().trim();
            return res;
        }
        PlatformState.Group g = state.group(car.cardUserID);
        res.data = new CarNoModel();
        res.data.userCarId = car.qrcode;
        res.data.carNo = car.carNo;
        res.data.carNumber = car.carNo;
        res.data.groupCode = g.groupId;
        res.data.groupName = g.groupName;
        res.data.cardNo = g.card;
        res.responsecode = NORMAL;
        return res;
    }

    private Response startChargeWoeker(ChargerWorkerRequest req) {
        Response res = new Response();
        PlatformState.Worker w = worker(req.charger_account);
        if (w == null) {
            return failed(res, ResponseCodeType.AccountNotExist, null);
        }
        PlatformState.Car car = car(req.car_number, null);
        PlatformState.Group g = car == null ? null : state.group(car.cardUserID);
        if (g == null || !g.card.equals(req.charger_cardId) || !g.groupId.equals(req.charger_group_id)) {
            return failed(res, ResponseCodeType.UserCarInfoError, null);
        }
        for (PlatformState.Charge c : state.charges) {
            if (car.carNo.equals(c.carNo) && c.charging) {
                return failed(res, ResponseCodeType.CardIsOccupied, "该车辆正在充电中");
            }
        }
        PlatformState.Station st = state.stationOf(req.charger_deviceNo);
        PlatformState.Pile pile = st == null ? null : PlatformState.pile(st, req.charger_deviceNo);
        String[] refused = refusal(g, pile);
        if (refused != null) {
            res.responsecode = refused[0];
            res.responsedesc = refused[1];
            return res;
        }
        PlatformState.Charge o = start(g, st, pile, car.carNo);
        o.workerCode = w.workerCode;
        res.responsecode = NORMAL;
        res.msg = "启动成功";
        res.data = o.orderNo;
        return res;
    }

    /** The charging orders the worker started. */
    private ChargeingProgressResponse getWorkerOrders(ChargerRequest req) {
        PlatformState.Worker w = worker(req.charger_account);
        if (w == null) {
            ChargeingProgressResponse res = new ChargeingProgressResponse();
            res.responsecode = ResponseCodeType.AccountNotExist.getCode();
            res.msg = ResponseCodeType.AccountNotExist.getDesc();
            return res;
        }
        return charging(null, w.workerCode);
    }

    // ---- group accounts ----

    /** The charging orders paid from the group card (chargingVoucher), its workers' included. */
    private ChargeingProgressResponse queryGroupBCharge(LoginGroupRequest req) {
        if (state.group(req.chargingVoucher) == null) {
            ChargeingProgressResponse res = new ChargeingProgressResponse();
            res.responsecode = ResponseCodeType.GroupUserNotExist.getCode();
            res.msg = ResponseCodeType.GroupUserNotExist.getDesc();
            return res;
        }
        return charging(req.chargingVoucher, null);
    }

    private Response startGroupBCharge(ChargeGroupRequest req) {
        Response res = new Response();
        PlatformState.Group g = state.group(req.cardNo);
        PlatformState.Station st = state.stationOf(req.deviceNo);
        PlatformState.Pile pile = st == null ? null : PlatformState.pile(st, req.deviceNo);
        String[] refused = refusal(g, pile != null && pile.operatorId != null ? null : pile);
        if (refused != null) {
            res.responsecode = refused[0];
            res.responsedesc = refused[1];
            return res;
        }
        res.data = start(g, st, pile, null).orderNo;
        res.responsecode = NORMAL;
        res.msg = "启动成功";
        return res;
    }

    /** A group charge at an interconnected operator's pile (ownerDetail "3"). */
    private GroupHLHTResponse startGroupBChargeHLHT(ChargeStartHLHTRequest req) {
        GroupHLHTResponse res = new GroupHLHTResponse();
        PlatformState.Group g = state.group(req.cardNo);
        PlatformState.Station st = state.stationOf(req.deviceNo);
        PlatformState.Pile pile = st == null ? null : PlatformState.pile(st, req.deviceNo);
        if (pile != null && (pile.operatorId == null || !pile.operatorId.equals(req.operatorId))) {
            pile = null;
        }
        String[] refused = refusal(g, pile);
        if (refused != null) {
            res.responsecode = refused[0];
            res.msg = refused[1];
            return res;
        }
        PlatformState.Charge o = start(g, st, pile, null);
        res.data = res.new DataBean();
        res.data.OrderNo = o.orderNo;
        res.data.ConnectorID = pile.polesCode;
        res.data.OrderStatus = "OK";
        res.data.SuccStat = "0";
        res.data.FailReasonCode = "0";
        res.responsecode = NORMAL;
        res.msg = "启动成功";
        return res;
    }

    private NeusoftResponse groupChargeFinish(ChargeFinishRequest req) {
        return finish(state.order(req.orderNo, null, null, 0));
    }

    private NeusoftResponse groupChargeFinishHLHT(ChargeStartHLHTRequest req) {
        PlatformState.Charge c = state.order(req.orderNo, null, null, 0);
        String operatorId = c == null ? null : state.pileOf(c).operatorId;
        return finish(operatorId != null && operatorId.equals(req.operatorId) ? c : null);
    }

    /** groupCoding is the group's id; its whole balance is ordinary money. */
    private BalanceGroupResponse balanceGroupQuery(BalanceGroupRequest req) {
        BalanceGroupResponse res = new BalanceGroupResponse();
        PlatformState.Group g = groupById(req.groupCoding);
        if (g == null) {
            res.responsecode = ResponseCodeType.CompanyNotExist.getCode();
            res.msg = ResponseCodeType.CompanyNotExist.getDesc();
            return res;
        }
        res.groupId = g.groupId;
        res.groupName = g.groupName;
        res.totalBalance = g.balance;
        res.fundBalance = g.balance;
        res.giftBalance = "0.00";
        res.specialBalance = "0.00";
        res.responsecode = NORMAL;
        return res;
    }

    /** The group's paid recharges, newest first, a page (from 1) at a time. */
    private RechargeHisQueryResponse rechargeHisGroupQuery(RechargeHisGroupRequest req) {
        RechargeHisQueryResponse res = new RechargeHisQueryResponse();
        List<Recharge> paid = new ArrayList<>();
        for (Recharge r : recharges) {
            if (r.paid && r.groupId.equals(req.groupCoding)) {
                paid.add(0, r);
            }
        }
        int size = req.pageSize > 0 ? req.pageSize : 10;
        int page = Math.max(1, req.pageNumber);
        res.rechargeRecords = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(paid.size(), page * size); i++) {
            Recharge r = paid.get(i);
            RechargeHisQueryResponse.RechargeHisGroup h = res.new RechargeHisGroup();
            h.rechargeNo = r.rechargeNo;
            h.groupId = r.groupId;
            h.amount = r.amount;
            h.operDate = r.operDate;
            h.transKind = "1";
            h.paymentMethod = r.paymentMethod;
            h.acceptChannel = r.acceptChannel;
            res.rechargeRecords.add(h);
        }
        res.totalCount = paid.size();
        res.pageNo = page;
        res.totalPage = (paid.size() + size - 1) / size;
        res.responsecode = NORMAL;
        return res;
    }

    /** An unpaid recharge by Alipay (3) or WeChat (4); rechargeAmount in cents. */
    private RechargeOrderApplyResponse payGroupCardYT(RechargeOrderApplyRequest req) {
        RechargeOrderApplyResponse res = new RechargeOrderApplyResponse();
        PlatformState.Group g = groupById(req.groupCoding);
        if (g == null || req.rechargeAmount <= 0) {
            ResponseCodeType type = g == null ? ResponseCodeType.CompanyNotExist : ResponseCodeType.InputError;
            res.responsecode = type.getCode();
            res.msg = type.getDesc();
            return res;
        }
        Recharge r = recharge(g, req.rechargeAmount, String.valueOf(req.paymentMethod));
        res.responsecode = NORMAL;
        res.msg = "下单成功";
        res.rechargeOrderNo = r.rechargeNo;
        res.rechargeTime = req.rechargeTime;
        res.prePayId = "wx" + r.rechargeNo;
        if (req.paymentMethod == 4) {
            JsonObject sign = new JsonObject();
            sign.addProperty("appId", "wxstandin");
            sign.addProperty("partnerId", "standin");
            sign.addProperty("prepayId", res.prePayId);
            sign.addProperty("nonceStr", r.rechargeNo);
            sign.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            sign.addProperty("packageValue", "Sign=WXPay");
            res.appSign = sign.toString();
        } else {
            res.appSign = "out_trade_no=" + r.rechargeNo + "&total_amount=" + PlatformServer.yuan(r.amount);
        }
        return res;
    }

    /** An unpaid recharge by UnionPay; amount in cents, tn is UnionPay's transaction number. */
    private UnionPayRechargeResponse payGroupCardYL(UnionPayRechargeRequest req) {
        UnionPayRechargeResponse res = new UnionPayRechargeResponse();
        PlatformState.Group g = groupById(req.groupCoding);
        long amount = PlatformServer.empty(req.amount) ? 0 : Long.parseLong(req.amount);
        if (g == null || amount <= 0) {
            ResponseCodeType type = g == null ? ResponseCodeType.CompanyNotExist : ResponseCodeType.InputError;
            res.responsecode = type.getCode();
            res.msg = type.getDesc();
            return res;
        }
        Recharge r = recharge(g, amount, "19");
        res.responsecode = NORMAL;
        res.orderno = r.rechargeNo;
        res.tn = "TN" + r.rechargeNo;
        return res;
    }

    /** Changes the password of the group card (chargingVoucher) when the old one is right. */
    private Response resetGroupPassword(LoginGroupRequest req) {
        PlatformState.Group g = state.group(req.chargingVoucher);
        if (g == null) {
            return failed(new Response(), ResponseCodeType.GroupUserNotExist, null);
        }
        if (!g.passwordHash.equalsIgnoreCase(String.valueOf(req.password))) {
            return failed(new Response(), ResponseCodeType.OldPasswordError, null);
        }
        g.passwordHash = req.newPassword;
        Response res = new Response();
        res.responsecode = NORMAL;
        res.msg = "密码修改成功";
        return res;
    }

    /** Null when the phone is the group's (groupCoding = its id), else the failure. */
    private ResponseCodeType groupPhone(PlatformState.Group g, String phone) {
        return g == null ? ResponseCodeType.CompanyNotExist
                : !g.phone.equals(phone) ? ResponseCodeType.MobileNotExist : null;
    }

    private Response sendGroupSmsCode(MobilePhoneRequest req) {
        ResponseCodeType failure = groupPhone(groupById(req.groupCoding), req.mobilePhone);
        return failure != null ? failed(new Response(), failure, null) : platform.sendSmsCode(req);
    }

    /** A new password (sent plain) after the SMS code sent to the group's phone. */
    private Response resetGroupPwd(ResetPwdRequest req) {
        PlatformState.Group g = groupById(req.groupCoding);
        ResponseCodeType failure = groupPhone(g, req.mobilePhone);
        PlatformState.Sms sms = state.sms.get(req.mobilePhone);
        if (failure == null && (sms == null || !sms.code.equals(req.verificationCode))) {
            failure = ResponseCodeType.SmsCodeError;
        }
        if (failure != null) {
            return failed(new Response(), failure, null);
        }
        state.sms.remove(req.mobilePhone);
        g.passwordHash = Md5Utils.md5(req.newPassword);
        Response res = new Response();
        res.responsecode = NORMAL;
        res.msg = "密码重置成功";
        return res;
    }
}
