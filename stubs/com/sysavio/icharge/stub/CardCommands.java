// Part of the charging platform stand-in (see PlatformServer): the commands of accounts, charging cards, balance, refunds.
// The cards, their balances, recharges and charges are shared data (PlatformState, platform.json); the gift card
// types and the refunds reviewed before the start are seeded from cards.json beside this file, and the refunds
// live here. Amounts are kept in fen. The online refundable part of a balance is what was recharged in the last
// three months and not refunded yet; the rest can be refunded offline only.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.sysavio.icharge.entity.model.BindCardInfo;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.RechargeRecord;
import com.sysavio.icharge.entity.model.RefundInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.request.BindCardRequest;
import com.sysavio.icharge.service.request.CardBalanceRequest;
import com.sysavio.icharge.service.request.CardConsumeRecordRequest;
import com.sysavio.icharge.service.request.ChargerecordRequest;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.request.CurrnetAccountRequest;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.RefundDetailsRequest;
import com.sysavio.icharge.service.request.RefundListRequest;
import com.sysavio.icharge.service.request.RefundMoneyRequest;
import com.sysavio.icharge.service.request.RefundRequest;
import com.sysavio.icharge.service.request.RuleCheckingRequest;
import com.sysavio.icharge.service.request.SearchActivityStationsRequest;
import com.sysavio.icharge.service.request.UserCardRequest;
import com.sysavio.icharge.service.request.UserCardSmsRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoRequest;
import com.sysavio.icharge.service.request.terrace.UnlockDeviceRequest;
import com.sysavio.icharge.service.request.terrace.UserInfoUpdateRequest;
import com.sysavio.icharge.service.response.AccountInformResponse;
import com.sysavio.icharge.service.response.BackRefundResponse;
import com.sysavio.icharge.service.response.BindedCardsResponse;
import com.sysavio.icharge.service.response.CardBalanceResponse;
import com.sysavio.icharge.service.response.CardConsumeRecordResponse;
import com.sysavio.icharge.service.response.CurrnetAccountResponse;
import com.sysavio.icharge.service.response.DefaultResponse;
import com.sysavio.icharge.service.response.GiftCardInforResponse;
import com.sysavio.icharge.service.response.RechargeRecordResponse;
import com.sysavio.icharge.service.response.RefundInformDetailsResponse;
import com.sysavio.icharge.service.response.RefundListResponse;
import com.sysavio.icharge.service.response.RefundMoneyResponse;
import com.sysavio.icharge.service.response.RefundResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.SearchStationResponse;
import com.sysavio.icharge.service.response.UserCardResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.GetStationStateResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoResponse;
import com.sysavio.icharge.stub.PlatformState.Card;
import com.sysavio.icharge.stub.PlatformState.Charge;
import com.sysavio.icharge.stub.PlatformState.Recharge;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.sysavio.icharge.stub.PlatformServer.answer;
import static com.sysavio.icharge.stub.PlatformServer.empty;
import static com.sysavio.icharge.stub.PlatformServer.fen;
import static com.sysavio.icharge.stub.PlatformServer.page;
import static com.sysavio.icharge.stub.PlatformServer.pages;
import static com.sysavio.icharge.stub.PlatformServer.time;
import static com.sysavio.icharge.stub.PlatformServer.within;
import static com.sysavio.icharge.stub.PlatformServer.yuan;

class CardCommands {

    /** Recharges younger than this go back through their payment channel. */
    private static final long ONLINE_REFUND_DAYS = 90;
    private static final String OK = ResponseCodeType.Normal.getCode();

    static class GiftType {
        int giftCardTypeId;
        String name;
        List<String> stations;
        String instruction;
    }

    static class Refund {
        String id;
        String userId;
        Card card;
        long amount;
        long clearedGift;
        boolean online;
        int status;
        long at;
        String bankCard;
        String reason;
        ArrayList<RefundInformDetailsResponse.RefundDetails> details = new ArrayList<>();
    }

    /** An online refund of one recharge, refunded daysAgo days before the start. */
    static class RefundSeed {
        String cardId;
        String recharge;
        long amount;
        int daysAgo;
    }

    static class Seed {
        List<GiftType> giftTypes;
        List<RefundSeed> refunds;
    }

    private final PlatformServer platform;
    private final PlatformState state;
    private final List<GiftType> giftTypes;
    private final List<Refund> refunds = new ArrayList<>();
    /** card number to phone of a checkCard whose SMS code may now bind the card */
    private final Map<String, String> checkedCards = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence;

    CardCommands(PlatformServer platform) {
        this.platform = platform;
        state = platform.state;
        Seed seed;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("cards.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cards.json", e);
        }
        giftTypes = seed.giftTypes;
        for (RefundSeed rs : seed.refunds) {
            Refund r = new Refund();
            r.id = sequence("RF");
            r.card = state.card(rs.cardId);
            r.userId = r.card.userId;
            r.amount = rs.amount;
            r.online = true;
            r.status = 2;
            r.at = System.currentTimeMillis() - rs.daysAgo * PlatformState.DAY;
            for (Recharge rc : r.card.recharges) {
                if (rc.no.equals(rs.recharge)) {
                    r.details.add(part(rc, rs.amount, r.at));
                }
            }
            refunds.add(r);
        }
        platform.on("queryUserInfoList", QueryUserInfoListRequest.class, this::queryUserInfoList);
        platform.on("getDefault", DefaultRequest.class, this::getDefault);
        platform.on("setDefault", DefaultRequest.class, this::setDefault);
        platform.on("balanceQuery", BalanceQueryRequest.class, this::balanceQuery);
        platform.on("getGiftCardDetail", BalanceQueryRequest.class, this::getGiftCardDetail);
        platform.on("getStationByGift", SearchActivityStationsRequest.class, this::getStationByGift);
        platform.on("getCurrnetAccount", CurrnetAccountRequest.class, this::getCurrnetAccount);
        platform.on("getAccountInform", CurrnetAccountRequest.class, this::getAccountInform);
        platform.on("getRefundMoney", RefundMoneyRequest.class, this::getRefundMoney);
        platform.on("ruleChecking", RuleCheckingRequest.class, this::ruleChecking);
        platform.on("AddnolineRefund", RefundRequest.class, req -> addRefund(req, true));
        platform.on("AddRefund", RefundRequest.class, req -> addRefund(req, false));
        platform.on("getRefundList", RefundListRequest.class, this::getRefundList);
        platform.on("backRefund", RefundListRequest.class, this::backRefund);
        platform.on("getRefundInform", RefundDetailsRequest.class, this::getRefundInform);
        platform.on("checkCard", UserCardSmsRequest.class, this::checkCard);
        platform.on("bindUserCard", BindCardRequest.class, this::bindUserCard);
        platform.on("removeBindCard", UserCardRequest.class, this::removeBindCard);
        platform.on("getUserCards", CurrentUserRequest.class, this::getUserCards);
        platform.on("getCardBalance", CardBalanceRequest.class, this::getCardBalance);
        platform.on("getCardConsumeRecord", CardConsumeRecordRequest.class, this::getCardConsumeRecord);
        platform.on("getChargeOrders", ChargerecordRequest.class, this::getChargeOrders);
        platform.on("queryUserInfo", QueryUserInfoRequest.class, this::queryUserInfo);
        platform.on("userInfoUpdate", UserInfoUpdateRequest.class, this::userInfoUpdate);
        platform.on("unlockDevice", UnlockDeviceRequest.class, this::unlockDevice);
    }

    // ---- lookups

    /** The user a request names by token, or else by id. */
    private PlatformState.User user(String userID, String token) {
        return !empty(token) ? state.userByToken(token) : state.userById(userID);
    }

    /** What was recharged in the last three months and is not refunded, within the main balance. */
    private static long onlineRefundable(Card c) {
        long recent = 0;
        long since = System.currentTimeMillis() - ONLINE_REFUND_DAYS * PlatformState.DAY;
        for (Recharge r : c.recharges) {
            if (r.at >= since) {
                recent += r.amount - r.refunded;
            }
        }
        return Math.min(recent, c.main);
    }

    /** The finished charges on the card, newest first. */
    private List<Charge> charges(Card c) {
        List<Charge> list = new ArrayList<>();
        for (Charge ch : state.charges) {
            if (!ch.charging && ch.cardNo.equals(c.cardId)) {
                list.add(ch);
            }
        }
        list.sort((a, b) -> b.startTime.compareTo(a.startTime));
        return list;
    }

    private GiftType giftType(Integer id) {
        for (GiftType t : giftTypes) {
            if (id != null && t.giftCardTypeId == id) {
                return t;
            }
        }
        return null;
    }

    private String sequence(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (++sequence);
    }

    // ---- accounts and cards

    private QueryUserInfoListResponse queryUserInfoList(QueryUserInfoListRequest req) {
        QueryUserInfoListResponse res = new QueryUserInfoListResponse();
        PlatformState.User user = user(empty(req.userID) ? req.userId : req.userID, req.token);
        if (user == null) {
            res.responsecode = ResponseCodeType.TokenErrer.getCode();
            res.responsedesc = "请登录后操作";
            return res;
        }
        res.responsecode = OK;
        res.userCards = new ArrayList<>();
        for (Card c : state.cardsOf(user)) {
            QueryUserInfoListResponse.UserCards uc = res.new UserCards();
            uc.cardUserID = c.cardUserID;
            uc.cardId = c.cardId;
            uc.userId = c.userId;
            uc.userType = c.userType;
            uc.servingStatus = 1;
            uc.cityCode = c.cityCode;
            uc.cityName = state.cityName(c.cityCode);
            GiftType type = giftType(c.giftCardTypeId);
            if (type != null) {
                uc.giftCardUser = res.new GiftCardUser();
                uc.giftCardUser.giftCardTypeId = String.valueOf(type.giftCardTypeId);
                uc.giftCardUser.giftCardTypeName = type.name;
                uc.giftCardUser.cityCode = c.cityCode;
                uc.giftCardUser.cityName = uc.cityName;
                uc.giftCardUser.validTime = time(c.validUntil);
            }
            res.userCards.add(uc);
        }
        return res;
    }

    /** The user a default-card request is about: named in it, else the one of the session. */
    private PlatformState.User defaultUser(DefaultRequest req) {
        for (PlatformState.User u : state.users) {
            if (String.valueOf(req.userId).equals(u.userID) || String.valueOf(req.custId).equals(u.custId)
                    || u.mobilePhone.equals(req.phoneNumber)) {
                return u;
            }
        }
        return state.current;
    }

    private DefaultResponse getDefault(DefaultRequest req) {
        DefaultResponse res = new DefaultResponse();
        PlatformState.User user = defaultUser(req);
        if (user == null) {
            return answer(res, ResponseCodeType.TokenErrer, "请登录后操作");
        }
        Card c = state.card(user.defaultCard);
        if (c == null || !user.userID.equals(c.userId)) {
            return answer(res, ResponseCodeType.DBNoData, "未设置默认账户");
        }
        res.responsecode = OK;
        res.data = c.cardId;
        return res;
    }

    private DefaultResponse setDefault(DefaultRequest req) {
        DefaultResponse res = new DefaultResponse();
        Card c = state.card(req.defaultCardNumber);
        PlatformState.User user = defaultUser(req);
        if (c == null || user == null || !user.userID.equals(c.userId)) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        user.defaultCard = c.cardId;
        res.responsecode = OK;
        res.msg = "设置成功";
        res.data = c.cardId;
        return res;
    }

    private BalanceQueryResponse balanceQuery(BalanceQueryRequest req) {
        BalanceQueryResponse res = new BalanceQueryResponse();
        Card c = state.card(empty(req.queryValue) ? String.valueOf(req.cardId) : req.queryValue);
        if (c == null) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        BalanceQueryResponse.AcctGroup group = res.new AcctGroup();
        group.acctId = c.cardUserID;
        group.cardNo = c.cardId;
        group.mainAcctFee = c.main;
        group.otherAcctFee = c.gift;
        group.realFee = group.mainAcctFee + group.otherAcctFee;
        res.responsecode = OK;
        res.acctGroup = new ArrayList<>();
        res.acctGroup.add(group);
        return res;
    }

    private GiftCardInforResponse getGiftCardDetail(BalanceQueryRequest req) {
        GiftCardInforResponse res = new GiftCardInforResponse();
        Card c = state.card(String.valueOf(req.cardId));
        GiftType type = c == null ? null : giftType(c.giftCardTypeId);
        if (type == null) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        PlatformState.User owner = state.owner(c);
        res.data = res.new Bean();
        res.data.userId = c.userId;
        res.data.custId = owner == null ? "" : owner.custId;
        res.data.cardId = c.cardId;
        res.data.cityCode = c.cityCode;
        res.data.cityName = state.cityName(c.cityCode);
        res.data.giftBalance = BigDecimal.valueOf(c.gift);
        res.data.validTime = time(c.validUntil);
        res.data.statusCd = System.currentTimeMillis() > c.validUntil ? "0" : "1";
        res.data.useInstruction = type.instruction;
        res.data.giftCardTypeId = type.giftCardTypeId;
        res.data.giftCardTypeName = type.name;
        res.data.servingStatus = 1;
        res.responsecode = OK;
        return res;
    }

    private SearchStationResponse getStationByGift(SearchActivityStationsRequest req) {
        SearchStationResponse res = new SearchStationResponse();
        GiftType type = giftType(req.giftCardId);
        if (type == null) {
            res.responsecode = ResponseCodeType.DBNoData.getCode();
            return res;
        }
        List<StationInfo> all = new ArrayList<>();
        for (String id : type.stations) {
            PlatformState.Station s = state.station(id);
            if (s != null) {
                all.add(StationCommands.stationInfo(state, s));
            }
        }
        res.data = res.new SearchStationModel();
        res.data.infoList = new ArrayList<>(page(all, req.pageNumber, req.pageSize));
        res.data.total = all.size();
        res.data.pages = pages(all.size(), req.pageSize);
        res.responsecode = OK;
        res.result = 1;
        return res;
    }

    // ---- records

    /** The card's charges in the month yyyyMM. */
    private List<Charge> month(Card c, Integer yyyyMM) {
        List<Charge> list = new ArrayList<>();
        for (Charge ch : charges(c)) {
            if (yyyyMM != null && within(ch.startTime, String.valueOf(yyyyMM), String.valueOf(yyyyMM))) {
                list.add(ch);
            }
        }
        return list;
    }

    private CurrnetAccountResponse getCurrnetAccount(CurrnetAccountRequest req) {
        CurrnetAccountResponse res = new CurrnetAccountResponse();
        Card c = state.card(req.cardId);
        if (c == null) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        res.data = res.new currnetAccount();
        long fee = 0;
        for (Charge ch : month(c, req.dateTime)) {
            res.data.sumCount++;
            fee += state.totalFee(ch);
            res.data.sumPower += (float) ch.power;
            res.data.sumDuration += PlatformState.minutes(ch);
        }
        res.data.fee = fee / 100f;
        res.responsecode = OK;
        return res;
    }

    private AccountInformResponse getAccountInform(CurrnetAccountRequest req) {
        AccountInformResponse res = new AccountInformResponse();
        Card c = state.card(req.cardId);
        if (c == null) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        res.data = res.new inform();
        res.data.outMoneyMx = new ArrayList<>();
        for (Charge ch : month(c, req.dateTime)) {
            AccountInformResponse.inform.account a = res.data.new account();
            PlatformState.Station s = state.station(ch.stationId);
            a.stationId = Integer.parseInt(ch.stationId.replaceAll("[^0-9]", ""));
            a.stationName = s == null ? ch.stationId : s.stationName;
            a.detailSeq = res.data.outMoneyMx.size() + 1;
            a.cardNo = c.cardId;
            a.ksDate = ch.startTime;
            a.jsDate = ch.endTime;
            a.power = (float) ch.power;
            a.realUnit = (int) PlatformState.minutes(ch);
            a.fee = state.electricityFee(ch) / 100f;
            a.chargeAmount = state.totalFee(ch) / 100f;
            res.data.outMoneyMx.add(a);
        }
        res.data.pageNum = 1;
        res.data.pages = 1;
        res.data.total = res.data.outMoneyMx.size();
        res.responsecode = OK;
        return res;
    }

    // ---- refunds

    private RefundMoneyResponse getRefundMoney(RefundMoneyRequest req) {
        RefundMoneyResponse res = new RefundMoneyResponse();
        Card c = state.card(req.cardId);
        if (c == null) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        long main = c.main;
        long online = onlineRefundable(c);
        res.responsecode = OK;
        res.balance = yuan(main);
        res.data.refundableBalance = yuan(main);
        res.data.onLineRefundableBalance = yuan(online);
        res.data.offLineRefundableBalance = yuan(main - online);
        boolean refundable = c.userType != 4 && main > 0;
        res.data.isRefundableCode = refundable ? "1" : "0";
        res.data.isRefundableMsg = refundable ? "" : "该账户无可退余额";
        return res;
    }

    /** Null when the card's owner may take the amount out of its main account, else the refusal. */
    private String refusal(Card c, String userId, String amount, long limit) {
        if (c == null || !c.userId.equals(userId)) {
            return ResponseCodeType.CardNoExist.getDesc();
        }
        if (c.userType == 4) {
            return "礼品卡不支持退款";
        }
        long fen;
        try {
            fen = fen(amount);
        } catch (RuntimeException e) {
            return "退款金额不正确";
        }
        if (fen <= 0) {
            return "无可退金额";
        }
        return fen > limit ? "退款金额超过可退余额" : null;
    }

    private Response ruleChecking(RuleCheckingRequest req) {
        Response res = new Response();
        Card c = state.card(req.cardId);
        String refusal = refusal(c, req.userId, req.account, c == null ? 0 : c.main);
        return answer(res, refusal == null ? ResponseCodeType.Normal : ResponseCodeType.Refund, refusal);
    }

    /** Online: to go back through the channels of the recent recharges, offline: to a bank card; each waits for review. */
    private RefundResponse addRefund(RefundRequest req, boolean online) {
        RefundResponse res = new RefundResponse();
        Card c = state.card(req.cardId);
        long online0 = c == null ? 0 : onlineRefundable(c);
        String refusal = refusal(c, req.userId, req.sumFee, c == null ? 0 : online ? online0 : c.main - online0);
        if (refusal != null) {
            res.responsecode = ResponseCodeType.Refund.getCode();
            res.msg = refusal;
            return res;
        }
        Refund r = new Refund();
        r.id = sequence("RF");
        r.userId = c.userId;
        r.card = c;
        r.amount = fen(req.sumFee);
        r.online = online;
        r.at = System.currentTimeMillis();
        r.bankCard = req.bankCard;
        r.reason = req.refundReason;
        r.clearedGift = c.gift;
        c.gift = 0;
        c.main -= r.amount;
        if (online) {
            long left = r.amount;
            long since = r.at - ONLINE_REFUND_DAYS * PlatformState.DAY;
            for (Recharge rc : c.recharges) {
                long part = rc.at >= since ? Math.min(left, rc.amount - rc.refunded) : 0;
                if (part <= 0) {
                    continue;
                }
                left -= part;
                r.details.add(part(rc, part, r.at));
            }
        }
        refunds.add(r);
        res.responsecode = OK;
        res.msg = online ? "提交成功，您的资金将于0-4天内退还!" : "退款申请已提交，请等待审核";
        return res;
    }

    /** The part of a refund that goes back through the channel of one recharge. */
    private static RefundInformDetailsResponse.RefundDetails part(Recharge rc, long part, long at) {
        rc.refunded += part;
        RefundInformDetailsResponse.RefundDetails d = new RefundInformDetailsResponse().new RefundDetails();
        d.origOrderId = rc.no;
        d.rechargeAmount = yuan(rc.amount);
        d.rechargeTime = time(rc.at);
        d.paymentMethod = rc.pay;
        d.acceptChannel = 1;
        d.refundAmount = yuan(part);
        d.refundRecallTime = time(at);
        d.refundStatus = "1";
        d.refundResult = "退款成功";
        return d;
    }

    private RefundListResponse getRefundList(RefundListRequest req) {
        RefundListResponse res = new RefundListResponse();
        res.data = new ArrayList<>();
        for (int i = refunds.size() - 1; i >= 0; i--) {
            Refund r = refunds.get(i);
            if (!r.userId.equals(String.valueOf(req.userId))
                    || !empty(req.dateTime) && !time(r.at).startsWith(req.dateTime)) {
                continue;
            }
            RefundInfo info = new RefundInfo();
            info.id = r.id;
            info.bankCard = r.bankCard;
            info.refundReason = r.reason;
            info.refundApplyAmount = yuan(r.amount);
            info.sumFee = yuan(r.amount);
            info.finalRefundAmount = r.status == 2 ? yuan(r.amount) : "0.00";
            info.applyTime = time(r.at);
            info.createDate = String.valueOf(r.at);
            info.refundStatus = r.status;
            info.onOrOff = r.online ? 1 : 0;
            info.curAuditStatus = r.status == 2 ? "2" : "1";
            info.auditResult = "";
            res.data.add(info);
        }
        res.refundAuditList = res.data;
        res.responsecode = OK;
        return res;
    }

    private Refund refund(String id) {
        for (Refund r : refunds) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Withdraws an application not reviewed yet: the money and the cleared gift go back to the card, and an online
     * one's parts to the recharges they were to go back through.
     */
    private BackRefundResponse backRefund(RefundListRequest req) {
        BackRefundResponse res = new BackRefundResponse();
        Refund r = refund(req.refundId);
        if (r == null || r.card != state.card(String.valueOf(req.cardId))) {
            return answer(res, ResponseCodeType.OrderIsNotExist, "退款申请不存在");
        }
        if (r.status != 0) {
            return answer(res, ResponseCodeType.Refund, "该申请已审核，不能撤回");
        }
        r.status = 6;
        r.card.main += r.amount;
        r.card.gift += r.clearedGift;
        for (RefundInformDetailsResponse.RefundDetails d : r.details) {
            for (Recharge rc : r.card.recharges) {
                if (rc.no.equals(d.origOrderId)) {
                    rc.refunded -= fen(d.refundAmount);
                }
            }
        }
        res.data = res.new dataBean();
        res.data.refundApplyId = r.id;
        res.data.auditStatus = "6";
        res.data.auditResult = "用户撤回";
        res.responsecode = OK;
        res.msg = "撤回成功";
        return res;
    }

    private RefundInformDetailsResponse getRefundInform(RefundDetailsRequest req) {
        RefundInformDetailsResponse res = new RefundInformDetailsResponse();
        Refund r = refund(req.id);
        if (r == null) {
            return answer(res, ResponseCodeType.OrderIsNotExist, "退款申请不存在");
        }
        res.data = r.details;
        res.responsecode = OK;
        return res;
    }

    // ---- binding charging cards

    private UserCardResponse checkCard(UserCardSmsRequest req) {
        UserCardResponse res = new UserCardResponse();
        Card c = state.card(req.cardNumber);
        ResponseCodeType refusal = c == null || c.userType != 1 ? ResponseCodeType.CardNoExist
                : !empty(c.userId) ? ResponseCodeType.CardIsOccupied
                : !c.phone.equals(req.mobilePhone) ? ResponseCodeType.MobileOrAccountError : null;
        if (refusal != null) {
            return answer(res, refusal, null);
        }
        platform.sms(c.phone);
        checkedCards.put(c.cardId, c.phone);
        res.responsecode = OK;
        res.userCardID = c.cardUserID;
        return res;
    }

    private Response bindUserCard(BindCardRequest req) {
        Response res = new Response();
        PlatformState.User user = user(req.userID, req.token);
        Card c = state.card(req.cardNumber);
        if (user == null) {
            return answer(res, ResponseCodeType.TokenErrer, null);
        }
        if (c == null || req.mobilePhone == null || !req.mobilePhone.equals(checkedCards.get(c.cardId))) {
            return answer(res, ResponseCodeType.SmsCodeNotExist, null);
        }
        PlatformState.Sms sms = state.sms.get(req.mobilePhone);
        if (sms == null || !sms.code.equals(req.smsCode)) {
            return answer(res, ResponseCodeType.SmsCodeError, null);
        }
        checkedCards.remove(c.cardId);
        c.userId = user.userID;
        return answer(res, ResponseCodeType.Normal, "绑定成功");
    }

    private Response removeBindCard(UserCardRequest req) {
        Response res = new Response();
        PlatformState.User user = user(req.userID, req.token);
        Card c = state.card(req.userCardID);
        if (user == null || c == null || c.userType != 1 || !user.userID.equals(c.userId)) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        c.userId = "";
        if (c.cardId.equals(user.defaultCard)) {
            user.defaultCard = "";
        }
        return answer(res, ResponseCodeType.Normal, "解绑成功");
    }

    private BindedCardsResponse getUserCards(CurrentUserRequest req) {
        BindedCardsResponse res = new BindedCardsResponse();
        PlatformState.User user = user(req.userID, req.token);
        if (user == null) {
            return answer(res, ResponseCodeType.TokenErrer, "请登录后操作");
        }
        res.cards = new ArrayList<>();
        for (Card c : state.cardsOf(user)) {
            if (c.userType == 1) {
                BindCardInfo info = new BindCardInfo();
                info.setCardNumber(c.cardId);
                info.setUserCardID(c.cardUserID);
                res.cards.add(info);
            }
        }
        res.responsecode = OK;
        return res;
    }

    private CardBalanceResponse getCardBalance(CardBalanceRequest req) {
        CardBalanceResponse res = new CardBalanceResponse();
        Card c = state.card(req.cardNumber);
        if (c == null) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        res.balance = String.valueOf(c.main + c.gift);
        res.responsecode = OK;
        return res;
    }

    private CardConsumeRecordResponse getCardConsumeRecord(CardConsumeRecordRequest req) {
        CardConsumeRecordResponse res = new CardConsumeRecordResponse();
        Card c = state.card(req.cardNumber);
        List<PoleOrderInfo> all = new ArrayList<>();
        for (Charge ch : c == null ? new ArrayList<Charge>() : charges(c)) {
            if (!within(ch.startTime, req.stime, req.etime)) {
                continue;
            }
            PlatformState.Station s = state.station(ch.stationId);
            PoleOrderInfo o = new PoleOrderInfo();
            o.serialNumber = ch.orderNo;
            o.stationid = ch.stationId;
            o.stationname = s == null ? ch.stationId : s.stationName;
            o.address = s == null ? "" : s.address;
            o.polesCode = ch.polesCode;
            o.amount = String.valueOf(state.totalFee(ch));
            o.electricityFee = String.valueOf(state.electricityFee(ch));
            o.serviceFee = String.valueOf(state.serviceFee(ch));
            o.chargeQuantity = String.valueOf(Math.round(ch.power * 100));
            o.chargeTime = String.valueOf(PlatformState.minutes(ch));
            o.startTime = ch.startTime;
            o.endTime = ch.endTime;
            o.orderTime = o.startTime;
            o.isPaid = "1";
            o.paymentType = "1";
            all.add(o);
        }
        res.orders = page(all, req.pageIndex, req.pageSize);
        res.totalCount = String.valueOf(all.size());
        res.responsecode = c == null ? ResponseCodeType.CardNoExist.getCode() : OK;
        return res;
    }

    private RechargeRecordResponse getChargeOrders(ChargerecordRequest req) {
        RechargeRecordResponse res = new RechargeRecordResponse();
        PlatformState.User user = user(req.userID, req.token);
        if (user == null) {
            return answer(res, ResponseCodeType.TokenErrer, "请登录后操作");
        }
        List<RechargeRecord> all = new ArrayList<>();
        for (Card c : state.cardsOf(user)) {
            for (Recharge r : c.recharges) {
                if (within(time(r.at), req.stime, req.etime)) {
                    RechargeRecord rr = new RechargeRecord();
                    rr.serialNumber = r.no;
                    rr.datetime = time(r.at);
                    rr.cardNumber = c.cardId;
                    rr.chargetype = r.payName();
                    rr.amount = String.valueOf(r.amount);
                    all.add(rr);
                }
            }
        }
        all.sort((a, b) -> b.datetime.compareTo(a.datetime));
        res.chargeRecords = page(all, req.pageIndex, req.pageSize);
        res.responsecode = OK;
        return res;
    }

    // ---- card users, piles and recharge orders of the older screens

    private QueryUserInfoResponse queryUserInfo(QueryUserInfoRequest req) {
        QueryUserInfoResponse res = new QueryUserInfoResponse();
        Card c = state.card(String.valueOf(req.cardUserID));
        if (c == null) {
            res.responsecode = ResponseCodeType.CardNoExist.getCode();
            return res;
        }
        res.userInfo = res.new UserInfo();
        res.userInfo.userID = c.userId;
        res.userInfo.cardUserId = req.cardUserID;
        res.userInfo.cardId = c.cardId;
        res.userInfo.cityCode = Integer.parseInt(c.cityCode);
        res.userInfo.servingStatus = 1;
        PlatformState.Car car = state.carOf(c);
        if (car != null) {
            res.userInfo.userElectromobile = res.new UserElectromobile();
            res.userInfo.userElectromobile.VIN = car.VIN;
            res.userInfo.userElectromobile.ifBinding = 1;
            res.userInfo.userElectromobile.carNo = car.carNo;
            res.userInfo.userElectromobile.carType = car.carType;
            res.userInfo.userElectromobile.carUse = car.carUse;
            res.userInfo.userElectromobile.maintainCompany = car.maintainCompany;
        }
        res.responsecode = OK;
        return res;
    }

    private NeusoftResponse userInfoUpdate(UserInfoUpdateRequest req) {
        NeusoftResponse res = new NeusoftResponse();
        Card c = req.userInfo == null ? null : state.card(req.userInfo.cardUserId);
        if (c == null) {
            return answer(res, ResponseCodeType.CardNoExist, null);
        }
        if (req.userInfo.userElectromobile != null && !req.userInfo.userElectromobile.isEmpty()) {
            UserInfoUpdateRequest.UserElectromobile given = req.userInfo.userElectromobile.get(0);
            PlatformState.Car car = state.carOf(c);
            if (car == null) {
                car = new PlatformState.Car();
                car.userID = c.userId;
                car.cardUserID = c.cardUserID;
                state.cars.add(car);
            }
            car.VIN = given.VIN;
            car.carNo = given.carNo;
            car.carType = given.carType;
            car.carUse = given.carUse;
            car.maintainCompany = given.maintainCompany;
        }
        res.responsecode = OK;
        return res;
    }

    /** Unlocks the parking lock of a free pile for a card; the code opens it. */
    private GetStationStateResponse unlockDevice(UnlockDeviceRequest req) {
        GetStationStateResponse res = new GetStationStateResponse();
        Card c = state.card(req.cardUserID);
        PlatformState.Pile pile = null;
        for (PlatformState.Station s : state.stations) {
            for (PlatformState.Pile p : s.piles) {
                pile = p.polesCode.equals(req.polecode) ? p : pile;
            }
        }
        res.responsecode = c == null ? ResponseCodeType.CardNoExist.getCode()
                : pile == null ? ResponseCodeType.DBNoData.getCode()
                : !"free".equals(pile.state) ? ResponseCodeType.CardIsOccupied.getCode() : OK;
        if (OK.equals(res.responsecode)) {
            res.unlockCode = String.format("%06d", random.nextInt(1000000));
        }
        return res;
    }
}
