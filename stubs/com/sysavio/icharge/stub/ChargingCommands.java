// Part of the charging platform stand-in (see PlatformServer): the commands of scanning, charging, timed charging.
// A started charge is an order (PlatformState.orders) whose energy, time and cost grow each time its
// progress is asked (PlatformState.order/advance/progress): by the minutes since it was last asked,
// at least one, at the pile's power and the station's price of each minute, until the battery
// (60 kWh, from 30 %) is full or the cost reaches the account's balance. Finishing it settles it: a
// coupon is taken off and the rest paid from the account (the e-account's balance is the user's).
package com.sysavio.icharge.stub;

import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.CarNoModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.request.ChargeRequest;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.GiftCardCheckRequest;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.RegularTimeRequest;
import com.sysavio.icharge.service.request.UserOrderRequest;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;
import com.sysavio.icharge.service.request.terrace.BalanceQueryRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest;
import com.sysavio.icharge.service.request.terrace.ChargeFinishRequest2;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest;
import com.sysavio.icharge.service.request.terrace.ChargeingProgressRequest2;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.ChargeStatueResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.DefaultResponse;
import com.sysavio.icharge.service.response.GiftCardResponse;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.service.response.RegualTimeResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeStartResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressHLHTResponse;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;
import com.sysavio.icharge.service.response.terrace.NeusoftResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

class ChargingCommands {

    /** The balance an account needs to start a charge, in cents. */
    private static final long MIN_BALANCE = 500;
    private static final int START_SOC = 30;
    private static final String NORMAL = ResponseCodeType.Normal.getCode();

    private final PlatformServer platform;
    private final PlatformState state;
    private int serial;

    ChargingCommands(PlatformServer platform) {
        this.platform = platform;
        this.state = platform.state;
        platform.on("getPolesDetail", PolesInfoRequest.class, this::getPolesDetail);
        platform.on("getNearbyStations", CenterPositionRequest.class, this::getNearbyStations);
        platform.on("queryUserInfoList", QueryUserInfoListRequest.class, this::queryUserInfoList);
        platform.on("getCHeckGiftCard", GiftCardCheckRequest.class, this::getCHeckGiftCard);
        platform.on("getDefault", DefaultRequest.class, this::getDefault);
        platform.on("setDefault", DefaultRequest.class, this::setDefault);
        platform.on("balanceQuery", BalanceQueryRequest.class, this::balanceQuery);
        platform.on("getCarStatus", CarStatusRequest.class, this::getCarStatus);
        platform.on("queryCoupon", QueryCouponRequest.class, this::queryCoupon);
        platform.on("queryChargeOrder", ChargeRequest.class, this::queryChargeOrder);
        platform.on("SetAppParameter", AppParameterRequest.class, this::setAppParameter);
        platform.on("chargeStart", ChargeStartRequest.class, this::chargeStart);
        platform.on("chargeStartHLHT", ChargeStartHLHTRequest.class, this::chargeStartHLHT);
        // The main screen's polls are StartCommands' (made before this, answering with PlatformState's
        // order and progress); these answer them only where it does not.
        if (!platform.handles("chargeingProgress")) {
            platform.on("chargeingProgress", ChargeingProgressRequest.class, this::chargeingProgress);
        }
        if (!platform.handles("chargeingProgressHLHT")) {
            platform.on("chargeingProgressHLHT", ChargeStartHLHTRequest.class, this::chargeingProgressHLHT);
        }
        platform.on("AppHlhtChStQuery", ChargeingProgressRequest2.class, this::appHlhtChStQuery);
        platform.on("chargeFinish", ChargeFinishRequest.class, this::chargeFinish);
        platform.on("chargeFinishHLHT", ChargeStartHLHTRequest.class, this::chargeFinishHLHT);
        platform.on("AppHlhtChargeFinish", ChargeFinishRequest2.class, this::appHlhtChargeFinish);
        platform.on("cancelCharge", UserOrderRequest.class, this::cancelCharge);
        platform.on("regularTime", RegularTimeRequest.class, this::regularTime);
        platform.on("cancelRegularTime", RegularTimeRequest.class, this::cancelRegularTime);
    }

    // ---- helpers ----

    /** The user a request names, or the user of the last session when it names none. */
    private PlatformState.User user(String userID) {
        return PlatformState.empty(userID) ? state.sessionUser : state.userById(userID);
    }

    private PlatformState.Card cardOf(PlatformState.User user, String cardId) {
        for (PlatformState.Card c : state.cards) {
            if (c.userID.equals(user.userID) && c.cardId.equals(cardId)) {
                return c;
            }
        }
        return null;
    }

    private PlatformState.Order newOrder(String prefix, PlatformState.Card card, PlatformState.Station st,
                                         PlatformState.Pile pile, String couponId) {
        long now = System.currentTimeMillis();
        PlatformState.Order o = new PlatformState.Order();
        o.orderNo = prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now)
                + String.format(Locale.US, "%04d", ++serial);
        o.userID = card.userID;
        o.cardUserID = card.cardUserID;
        o.polesCode = pile.polesCode;
        o.stationId = st.stationId;
        o.operatorId = pile.operatorId;
        o.createTime = now;
        o.startTime = now;
        o.startSoc = START_SOC;
        o.soc = START_SOC;
        for (PlatformState.Coupon c : state.coupons) {
            if (c.cardrollInstId.equals(couponId) && c.userID.equals(card.userID) && !c.used) {
                o.couponId = couponId;
            }
        }
        state.orders.put(o.orderNo, o);
        return o;
    }

    // ---- piles and accounts ----

    private PolesResponse getPolesDetail(PolesInfoRequest req) {
        PolesResponse res = new PolesResponse();
        PlatformState.Station st = state.station(req.polesCode);
        if (st == null) {
            res.responsecode = ResponseCodeType.PoleStatusError.getCode();
            res.msg = ResponseCodeType.PoleStatusError.getDesc();
            return res;
        }
        PlatformState.Pile pile = PlatformState.pile(st, req.polesCode);
        int number = st.piles.indexOf(pile) + 1;
        res.responsecode = NORMAL;
        res.stationName = st.stationName;
        res.stationCode = st.stationId;
        res.cityCode = st.cityCode;
        res.unitId = st.stationId;
        res.polesCode = pile.polesCode;
        res.deviceCode = pile.polesCode;
        res.polesName = st.stationName + number + "号桩";
        res.gunNumber = String.valueOf(number);
        res.power = String.valueOf(pile.power);
        res.isAC = "AC".equals(pile.type) ? "YES" : "NO";
        res.isDC = "DC".equals(pile.type) ? "YES" : "NO";
        res.batterychargeType = "DC".equals(pile.type) ? "1" : "2";
        res.isQRCode = "YES";
        res.isOnline = "YES";
        res.enabled = "offline".equals(pile.state) ? "NO" : "YES";
        res.openStatus = st.openStatus;
        res.parkingServicetime = st.parkingServicetime;
        res.parkingFeestandard = st.parkingFeestandard;
        res.ownerDetail = pile.operatorId == null ? "1" : "3";
        res.operatorId = pile.operatorId;
        res.occupyStatus = "free".equals(pile.state) ? "0" : "2";
        res.status = pile.state;
        res.fixedSup = pile.fixedSupMinute > 0 ? 1 : 0;
        res.fixedSupMinute = pile.fixedSupMinute;
        res.payFirstRefundTime = "30";
        res.stationFees = fees(st);
        return res;
    }

    private static ArrayList<StationFeeModel> fees(PlatformState.Station st) {
        ArrayList<StationFeeModel> fees = new ArrayList<>();
        for (PlatformState.Price p : st.prices) {
            StationFeeModel fee = new StationFeeModel();
            fee.stationId = st.stationId;
            fee.cityCode = st.cityCode;
            fee.feeTime = p.startTime + "-" + p.endTime;
            fee.powerFee = p.elecPrice;
            fee.serverFee = p.servicePrice;
            fee.totalFee = new BigDecimal(p.elecPrice).add(new BigDecimal(p.servicePrice)).toPlainString();
            fees.add(fee);
        }
        return fees;
    }

    /** Stations within the radius (metres) of the centre, nearest first. */
    private StationResponse getNearbyStations(CenterPositionRequest req) {
        StationResponse res = new StationResponse();
        double lat = Double.parseDouble(req.centerLatitude);
        double lng = Double.parseDouble(req.centerLongitude);
        double radius = PlatformState.empty(req.radius) ? Double.MAX_VALUE : Double.parseDouble(req.radius);
        List<StationInfo> list = new ArrayList<>();
        for (PlatformState.Station st : state.stations) {
            double metres = distance(lat, lng, st.lat, st.lng);
            if (metres > radius) {
                continue;
            }
            StationInfo info = new StationInfo();
            info.stationId = st.stationId;
            info.stationCode = st.stationId;
            info.stationName = st.stationName;
            info.cityCode = st.cityCode;
            info.address = st.address;
            info.latitude = String.valueOf(st.lat);
            info.longitude = String.valueOf(st.lng);
            info.openingHours = st.openTime;
            info.openStatus = st.openStatus;
            info.distance = String.format(Locale.US, "%.1f", metres / 1000);
            int acs = 0, dcs = 0, freeAcs = 0, freeDcs = 0;
            for (PlatformState.Pile p : st.piles) {
                boolean ac = "AC".equals(p.type);
                boolean free = "free".equals(p.state);
                acs += ac ? 1 : 0;
                dcs += ac ? 0 : 1;
                freeAcs += ac && free ? 1 : 0;
                freeDcs += !ac && free ? 1 : 0;
            }
            info.totalACs = String.valueOf(acs);
            info.totalDCs = String.valueOf(dcs);
            info.freeACs = String.valueOf(freeAcs);
            info.freeDCs = String.valueOf(freeDcs);
            info.stationFees = fees(st);
            list.add(info);
        }
        list.sort((a, b) -> Double.compare(Double.parseDouble(a.distance), Double.parseDouble(b.distance)));
        res.responsecode = NORMAL;
        res.data = list;
        res.stations = list;
        return res;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private QueryUserInfoListResponse queryUserInfoList(QueryUserInfoListRequest req) {
        QueryUserInfoListResponse res = new QueryUserInfoListResponse();
        PlatformState.User user = user(PlatformState.empty(req.userID) ? req.userId : req.userID);
        if (user == null) {
            res.responsecode = ResponseCodeType.UserNotExist.getCode();
            res.responsedesc = ResponseCodeType.UserNotExist.getDesc();
            return res;
        }
        res.userCards = new ArrayList<>();
        for (PlatformState.Card c : state.cards) {
            if (!c.userID.equals(user.userID)) {
                continue;
            }
            QueryUserInfoListResponse.UserCards uc = res.new UserCards();
            uc.cardUserID = c.cardUserID;
            uc.cardId = c.cardId;
            uc.userId = c.userID;
            uc.userType = c.userType;
            uc.servingStatus = 1;
            uc.cityCode = c.cityCode;
            PlatformState.City city = state.city(c.cityCode);
            uc.cityName = city == null ? "" : city.cityName;
            if (c.userType == 4) {
                uc.giftCardUser = res.new GiftCardUser();
                uc.giftCardUser.giftCardTypeName = c.giftCardTypeName;
                uc.giftCardUser.cityCode = c.cityCode;
                uc.giftCardUser.cityName = uc.cityName;
            }
            res.userCards.add(uc);
        }
        res.responsecode = NORMAL;
        return res;
    }

    /** The gift cards among the ids that still hold money, balances in cents; 4003 when none does. */
    private GiftCardResponse getCHeckGiftCard(GiftCardCheckRequest req) {
        GiftCardResponse res = new GiftCardResponse();
        res.data = new ArrayList<>();
        for (PlatformState.Card c : state.cards) {
            if (c.userType == 4 && req.cardIds != null && req.cardIds.contains(c.cardId) && state.balance(c) > 0) {
                GiftCardResponse.GiftBean bean = res.new GiftBean();
                bean.giftCardId = c.cardId;
                bean.balance = String.valueOf(state.balance(c));
                res.data.add(bean);
            }
        }
        ResponseCodeType code = res.data.isEmpty() ? ResponseCodeType.CardNoExist : ResponseCodeType.Normal;
        res.responsecode = code.getCode();
        res.msg = code.getDesc();
        return res;
    }

    private DefaultResponse getDefault(DefaultRequest req) {
        DefaultResponse res = new DefaultResponse();
        PlatformState.User user = state.sessionUser;
        if (user == null || PlatformState.empty(user.defaultCard)) {
            res.responsecode = ResponseCodeType.DBNoData.getCode();
            res.msg = "未设置默认账户";
            return res;
        }
        res.responsecode = NORMAL;
        res.data = user.defaultCard;
        return res;
    }

    private DefaultResponse setDefault(DefaultRequest req) {
        DefaultResponse res = new DefaultResponse();
        PlatformState.User user = state.sessionUser;
        if (user == null || cardOf(user, req.defaultCardNumber) == null) {
            res.responsecode = ResponseCodeType.CardNoExist.getCode();
            res.msg = ResponseCodeType.CardNoExist.getDesc();
            return res;
        }
        user.defaultCard = req.defaultCardNumber;
        res.responsecode = NORMAL;
        res.msg = "设置成功";
        res.data = user.defaultCard;
        return res;
    }

    /** queryType 1: the account with cardUserID queryValue; balances in cents. */
    private BalanceQueryResponse balanceQuery(BalanceQueryRequest req) {
        BalanceQueryResponse res = new BalanceQueryResponse();
        PlatformState.Card card = state.card(req.queryValue);
        if (card == null) {
            res.responsecode = ResponseCodeType.CardNoExist.getCode();
            res.msg = ResponseCodeType.CardNoExist.getDesc();
            return res;
        }
        BalanceQueryResponse.AcctGroup group = res.new AcctGroup();
        group.acctId = card.cardUserID;
        group.cardNo = card.cardId;
        group.mainAcctFee = state.balance(card);
        group.otherAcctFee = 0L;
        group.realFee = state.balance(card);
        res.acctGroup = new ArrayList<>();
        res.acctGroup.add(group);
        res.responsecode = NORMAL;
        return res;
    }

    /** The plates bound to the customer's accounts. */
    private CarStatusResponse getCarStatus(CarStatusRequest req) {
        CarStatusResponse res = new CarStatusResponse();
        for (PlatformState.User u : state.users) {
            if (!u.custId.equals(req.custId)) {
                continue;
            }
            for (PlatformState.Car car : state.cars) {
                PlatformState.Card card = state.card(car.cardUserID);
                if (card != null && card.userID.equals(u.userID)) {
                    BindCarCardModel model = new BindCarCardModel();
                    model.cardId = card.cardUserID;
                    model.userId = u.userID;
                    model.userType = String.valueOf(card.userType);
                    model.userCar = new CarNoModel();
                    model.userCar.carNo = car.carNo;
                    model.userCar.cardNo = card.cardId;
                    res.userList.add(model);
                }
            }
        }
        res.responsecode = NORMAL;
        return res;
    }

    /** The unused, unexpired coupons of the account's user that the pile's city takes. */
    private CouponResponse queryCoupon(QueryCouponRequest req) {
        CouponResponse res = new CouponResponse(new ArrayList<>());
        PlatformState.Card card = state.card(req.cardId);
        PlatformState.User user = card != null ? state.userById(card.userID) : user(req.userId);
        PlatformState.Station st = state.station(req.batteryCode);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (PlatformState.Coupon c : state.coupons) {
            long expires;
            try {
                expires = day.parse(c.expires).getTime() + 24 * 3600 * 1000L - 1;
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            if (user == null || !c.userID.equals(user.userID) || c.used || expires < System.currentTimeMillis()
                    || (st != null && c.cityCode != null && !c.cityCode.equals(st.cityCode))) {
                continue;
            }
            CouponResponse.couponBean bean = res.new couponBean();
            bean.cardrollInstId = c.cardrollInstId;
            bean.cardrollKind = c.kind;
            bean.cardrollName = c.name;
            bean.cardrollDesc = c.desc;
            bean.rebatePercent = c.rebatePercent;
            bean.fixedValue = PlatformState.empty(c.fixedValue) ? BigDecimal.ZERO : new BigDecimal(c.fixedValue);
            bean.matchValue = new BigDecimal(c.matchValue);
            bean.statusCd = 1;
            bean.effDate = System.currentTimeMillis();
            bean.expDate = expires;
            res.data.add(bean);
        }
        res.responsecode = NORMAL;
        return res;
    }

    /** The last prepaid order of the account (cardId is its cardUserID); 6103 when it has none. */
    private ChargeStatueResponse queryChargeOrder(ChargeRequest req) {
        ChargeStatueResponse res = new ChargeStatueResponse();
        for (PlatformState.Prepay p : state.prepays) {
            if (p.cardUserID.equals(req.cardId)) {
                res.data = new ChargeStatueResponse.DataBean();
                res.data.orderId = p.orderId;
                res.data.payStatus = p.payStatus;
                res.data.indbTime = p.indbTime;
                res.data.rechargeAmount = p.amount / 100.0;
            }
        }
        ResponseCodeType code = res.data == null ? ResponseCodeType.OrderNotExist : ResponseCodeType.Normal;
        res.responsecode = code.getCode();
        res.msg = code.getDesc();
        return res;
    }

    private Response setAppParameter(AppParameterRequest req) {
        Response res = new Response();
        if (req.config == null || PlatformState.empty(req.uid)) {
            res.responsecode = ResponseCodeType.InputError.getCode();
            res.msg = ResponseCodeType.InputError.getDesc();
            return res;
        }
        PlatformState.AppConfig config = new PlatformState.AppConfig();
        config.parameterKey = req.config.parameterKey;
        config.parameterValue = req.config.parameterValue;
        config.chargeOrderId = req.config.chargeOrderId;
        config.deviceNo = req.config.deviceNo;
        config.operatorId = req.config.operatorId;
        config.timedOrder = req.config.timedOrder;
        state.appConfigs.computeIfAbsent(req.uid, k -> new HashMap<>()).put(config.parameterKey, config);
        res.responsecode = NORMAL;
        return res;
    }

    // ---- charging ----

    /** Null when the account may charge at the pile now, else the code and message refusing it. */
    private String[] refusal(PlatformState.Card card, PlatformState.User user, PlatformState.Pile pile) {
        if (pile == null) {
            return new String[] {ResponseCodeType.PoleStatusError.getCode(), ResponseCodeType.PoleStatusError.getDesc()};
        }
        if (card == null || user == null || !card.userID.equals(user.userID)) {
            return new String[] {ResponseCodeType.CardNoExist.getCode(), ResponseCodeType.CardNoExist.getDesc()};
        }
        if (!"free".equals(pile.state)) {
            return new String[] {ResponseCodeType.PoleError.getCode(), "充电桩正在使用中，请更换充电桩"};
        }
        for (PlatformState.Order o : state.orders.values()) {
            if (o.cardUserID.equals(card.cardUserID) && "charging".equals(o.state)) {
                return new String[] {ResponseCodeType.CardIsOccupied.getCode(), "该账户正在充电中"};
            }
        }
        if (state.balance(card) < MIN_BALANCE) {
            ResponseCodeType low = card.userType == 2 ? ResponseCodeType.BalanceUnenough : ResponseCodeType.BalanceCardUnenough;
            return new String[] {low.getCode(), low.getDesc() + "，余额需不少于" + PlatformState.yuan(MIN_BALANCE) + "元，请充值后再开始充电"};
        }
        return null;
    }

    private ChargeStartResponse chargeStart(ChargeStartRequest req) {
        ChargeStartResponse res = new ChargeStartResponse();
        PlatformState.User user = user(req.userID);
        if (user != null && !PlatformState.empty(req.token) && !req.token.equals(user.token)) {
            res.responsecode = ResponseCodeType.TokenErrer.getCode();
            res.msg = ResponseCodeType.TokenErrer.getDesc();
            return res;
        }
        PlatformState.Station st = state.station(req.polesCode);
        PlatformState.Pile pile = st == null ? null : PlatformState.pile(st, req.polesCode);
        PlatformState.Card card = state.card(req.cardUserID);
        String[] refused = refusal(card, user, pile);
        if (refused != null) {
            res.responsecode = refused[0];
            res.msg = refused[1];
            return res;
        }
        PlatformState.Order o = newOrder("", card, st, pile, req.userType == 4 ? null : req.cardrollInstId);
        o.state = "charging";
        pile.state = "charging";
        res.responsecode = NORMAL;
        res.msg = "启动成功";
        res.serialNumber = o.orderNo;
        res.ChargeOrderNo = o.orderNo;
        res.orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(o.startTime);
        res.polecode = pile.polesCode;
        return res;
    }

    /** A charge at an interconnected operator's pile (ownerDetail "3"); cardNo is the cardUserID. */
    private ChargeStartHLHTResponse chargeStartHLHT(ChargeStartHLHTRequest req) {
        ChargeStartHLHTResponse res = new ChargeStartHLHTResponse();
        PlatformState.Station st = state.station(req.deviceNo);
        PlatformState.Pile pile = st == null ? null : PlatformState.pile(st, req.deviceNo);
        if (pile != null && (pile.operatorId == null || !pile.operatorId.equals(req.operatorId))) {
            pile = null;
        }
        PlatformState.Card card = state.card(req.cardNo);
        String[] refused = refusal(card, card == null ? null : state.userById(card.userID), pile);
        if (refused != null) {
            res.responsecode = refused[0];
            res.msg = refused[1];
            return res;
        }
        PlatformState.Order o = newOrder("H", card, st, pile, null);
        o.state = "charging";
        pile.state = "charging";
        res.responsecode = NORMAL;
        res.msg = "启动成功";
        res.data = res.new DataBean();
        res.data.OrderNo = o.orderNo;
        res.serialNumber = o.orderNo;
        res.ChargeOrderNo = o.orderNo;
        res.polecode = pile.polesCode;
        return res;
    }

    private ChargeingProgressResponse chargeingProgress(ChargeingProgressRequest req) {
        return state.progress(state.order(req.chargeOrderId, req.cardUserID, req.userID, 1));
    }

    private ChargeingProgressHLHTResponse chargeingProgressHLHT(ChargeStartHLHTRequest req) {
        ChargeingProgressResponse p = state.progress(state.order(req.orderNo, null, null, 1));
        ChargeingProgressHLHTResponse res = new ChargeingProgressHLHTResponse();
        res.responsecode = p.responsecode;
        res.orderGroup = p.orderGroup;
        res.data = p.orderGroup == null ? null : p.orderGroup.get(0);
        return res;
    }

    /** The old charging screen's query: UserId is the cardUserID. */
    private ChargeingProgressResponse appHlhtChStQuery(ChargeingProgressRequest2 req) {
        return state.progress(state.order(req.ChargeOrderNo, req.UserId, req.CustId, 1));
    }

    /** Stops a charging order and settles it; 7102 when the order is not charging (any more). */
    private NeusoftResponse finish(PlatformState.Order o) {
        NeusoftResponse res = new NeusoftResponse();
        if (o == null || !"charging".equals(o.state)) {
            ResponseCodeType code = o != null && "ended".equals(o.state)
                    ? ResponseCodeType.ChargeOrderNoExistNew : ResponseCodeType.ChargeOrderNoExist;
            res.responsecode = code.getCode();
            res.msg = code.getDesc();
            return res;
        }
        state.settle(o, "finished");
        res.responsecode = NORMAL;
        res.msg = "充电已结束，消费" + PlatformState.yuan(o.payFee) + "元";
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
        Response res = new Response();
        res.responsecode = f.responsecode;
        res.msg = f.msg;
        return res;
    }

    // ---- timed charging ----

    /**
     * A timed charge of the account at the pile (gunNumber), to start at timedTime_fe
     * ("yyyy-MM-dd HH:mm:ss"), which must lie within the pile's fixedSupMinute; one per account.
     */
    private RegualTimeResponse regularTime(RegularTimeRequest req) {
        RegualTimeResponse res = new RegualTimeResponse();
        String polesCode = PlatformState.empty(req.gunNumber) ? req.deviceNo : req.gunNumber;
        PlatformState.Station st = state.station(polesCode);
        PlatformState.Pile pile = st == null ? null : PlatformState.pile(st, polesCode);
        PlatformState.Card card = state.card(req.cardUserID);
        String[] refused = refusal(card, card == null ? null : state.userById(card.userID), pile);
        long time = 0;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(String.valueOf(req.timedTime_fe)).getTime();
        } catch (ParseException e) {
            refused = new String[] {ResponseCodeType.InputError.getCode(), "定时时间格式有误"};
        }
        long now = System.currentTimeMillis();
        if (refused == null && (pile.fixedSupMinute == 0 || time <= now || time > now + pile.fixedSupMinute * 60000L)) {
            refused = new String[] {ResponseCodeType.InputError.getCode(), "定时时间需在" + pile.fixedSupMinute + "分钟内"};
        }
        for (PlatformState.Order o : state.orders.values()) {
            if (refused == null && o.cardUserID.equals(card.cardUserID) && "timed".equals(o.state)) {
                refused = new String[] {ResponseCodeType.MobileNumberIsExist.getCode(), "您已有一个定时充电，请取消后再设置"};
            }
        }
        if (refused != null) {
            res.responsecode = refused[0];
            res.msg = refused[1];
            return res;
        }
        PlatformState.Order o = newOrder("T", card, st, pile, req.userType == 4 ? null : req.cardrollInstId);
        o.state = "timed";
        o.timedTime = time;
        res.responsecode = NORMAL;
        res.msg = "定时充电设置成功";
        res.data = o.orderNo;
        return res;
    }

    /** Cancels the waiting timed charge of the account, or of the session's user when none is named. */
    private Response cancelRegularTime(RegularTimeRequest req) {
        Response res = new Response();
        PlatformState.User user = state.sessionUser;
        for (PlatformState.Order o : state.orders.values()) {
            if ("timed".equals(o.state)) {
                state.advance(o, 0);
            }
            boolean his = PlatformState.empty(req.cardUserID) ? user != null && o.userID.equals(user.userID) : o.cardUserID.equals(req.cardUserID);
            if (his && "timed".equals(o.state)) {
                o.state = "cancelled";
                o.endTime = System.currentTimeMillis();
                res.responsecode = NORMAL;
                res.msg = "定时充电已取消";
                return res;
            }
        }
        res.responsecode = ResponseCodeType.CancelReservationNotExist.getCode();
        res.msg = ResponseCodeType.CancelReservationNotExist.getDesc();
        return res;
    }
}
