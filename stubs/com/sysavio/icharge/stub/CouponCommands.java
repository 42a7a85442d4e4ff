// Part of the charging platform stand-in (see PlatformServer): the commands of coupons, promotions, cars.
// The card rolls, the customers' coupons of them (unused, used or expired) and the cars (plates bound to a
// user's accounts, one per account, or, in the older pages, to the user) are shared data (PlatformState,
// platform.json: a charge takes its coupon off when it is settled). Offers are coupon packages a user may claim
// once before their deadline (the non-charging ones are listed to be claimed, the others are claimed from a
// promotion page); an exchange code gives one coupon, once. Offers and codes are seeded from coupons.json beside
// this file (day offsets from today).
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.CarInfo;
import com.sysavio.icharge.entity.model.CarNoModel;
import com.sysavio.icharge.entity.model.DeleteCarRequest;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.AddCarRequest;
import com.sysavio.icharge.service.request.BindCarRequest;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.request.CouponActivityRequest;
import com.sysavio.icharge.service.request.CouponNoRequest;
import com.sysavio.icharge.service.request.CurrentUserRequest;
import com.sysavio.icharge.service.request.IssueCouponRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.UnBindCarRequest;
import com.sysavio.icharge.service.response.BindedCarsResponse;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.CouponNoResponse;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.IssueCouponResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.stub.PlatformState.Car;
import com.sysavio.icharge.stub.PlatformState.Coupon;
import com.sysavio.icharge.stub.PlatformState.Roll;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import static com.sysavio.icharge.stub.PlatformServer.empty;

class CouponCommands {

    /** Province (or 无 for an unplated car), a letter, then 5 characters, or 6 for new-energy cars. */
    private static final Pattern PLATE = Pattern.compile(
            "[京津冀晋蒙辽吉鲁豫粤黑沪苏浙皖闽赣鄂湘桂渝川贵云藏陕甘琼青宁新无][A-Z][A-Z0-9]{4,5}[A-Z0-9警学港澳领使]");
    private static final long DAY = PlatformState.DAY;

    /** A coupon package to claim from `from` till `to` (days from today), once per user. */
    static class Offer {
        long couponId;
        String cardrollId;
        int from;
        int to;
        Set<String> claimedBy = new LinkedHashSet<>();
    }

    /** An exchange code; a code with a password needs it. */
    static class Code {
        String voucherCode;
        String voucherPwd;
        String cardrollId;
        boolean used;
    }

    static class Data {
        List<Offer> offers = new ArrayList<>();
        List<Code> codes = new ArrayList<>();
    }

    private final PlatformServer platform;
    private final Data data;
    private final long today;
    private int sequence = 9000;

    CouponCommands(PlatformServer platform) {
        this.platform = platform;
        platform.coupons = this;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("coupons.json"),
                StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("coupons.json", e);
        }
        today = PlatformState.today();
        // queryCouponHis is the coupon list of the coupon pages (and the Me tab's count of them)
        platform.on("queryCouponHis", QueryCouponRequest.class, this::queryCouponHis);
        platform.on("queryCoupon", QueryCouponRequest.class, this::queryCoupon);
        platform.on("removeCoupon", QueryCouponRequest.class, this::removeCoupon);
        platform.on("queryChinaCoupon", QueryCouponRequest.class, this::queryChinaCoupon);
        platform.on("receiveChinaPetroCoupon", CouponNoRequest.class, this::receiveChinaPetroCoupon);
        platform.on("getCouponStatus", CouponActivityRequest.class, this::getCouponStatus);
        platform.on("issueCoupon", CouponActivityRequest.class, this::issueCoupon);
        platform.on("queryCouponCity", IssueCouponRequest.class, this::queryCouponCity);
        platform.on("exchangeCoupon", IssueCouponRequest.class, this::exchangeCoupon);
        platform.on("getCarStatus", CarStatusRequest.class, this::getCarStatus);
        platform.on("licensePlateBinding", AddCarRequest.class, this::licensePlateBinding);
        platform.on("removeLicensePlateBinding", DeleteCarRequest.class, this::removeLicensePlateBinding);
        platform.on("getBindedCars", CurrentUserRequest.class, this::getBindedCars);
        platform.on("bindCar", BindCarRequest.class, this::bindCar);
        platform.on("removeBindCar", UnBindCarRequest.class, this::removeBindCar);
    }

    private String next() {
        return String.valueOf(++sequence);
    }

    private static Response answer(ResponseCodeType type, String msg) {
        Response res = PlatformServer.answer(new Response(), type, msg);
        res.responsedesc = msg;
        return res;
    }

    private static Response normal(String msg) {
        return answer(ResponseCodeType.Normal, msg);
    }

    private static Response failed(String msg) {
        return answer(ResponseCodeType.OperationFail, msg);
    }

    /** The user a request names by custId, userID or token, or else the user of the last session. */
    private PlatformState.User user(String custId, String userID, String token) {
        if (empty(custId) && empty(userID) && empty(token)) {
            return platform.state.current;
        }
        for (PlatformState.User u : platform.state.users) {
            if (u.custId.equals(custId) || u.userID.equals(userID) || (token != null && token.equals(u.token))) {
                return u;
            }
        }
        return null;
    }

    private Roll roll(String cardrollId) {
        return platform.state.roll(cardrollId);
    }

    /** A new unused coupon of the roll, valid from today for the roll's days. */
    void give(PlatformState.User user, Roll roll) {
        Coupon c = new Coupon();
        c.cardrollInstId = next();
        c.custId = user.custId;
        c.cardrollId = roll.cardrollId;
        c.statusCd = 1;
        c.effDate = today;
        c.expDate = today + (roll.days + 1) * DAY - 1000;
        platform.state.coupons.add(c);
    }

    // ---- coupons held ----

    /** day 1: the charging coupons, day 2: the others, else all. */
    private CouponResponse queryCouponHis(QueryCouponRequest req) {
        CouponResponse res = new CouponResponse(new ArrayList<>());
        PlatformState.User user = user(req.custId, req.userId, null);
        if (user == null) {
            res.responsecode = ResponseCodeType.CustomNoRegister.getCode();
            res.msg = ResponseCodeType.CustomNoRegister.getDesc();
            return res;
        }
        for (Coupon c : platform.state.coupons) {
            Roll r = roll(c.cardrollId);
            if (!c.custId.equals(user.custId) || (req.day == 1 && !r.charge) || (req.day == 2 && r.charge)) {
                continue;
            }
            res.data.add(bean(c));
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** The coupons of the account's user that a charge at the pile (batteryCode) can take now. */
    private CouponResponse queryCoupon(QueryCouponRequest req) {
        CouponResponse res = new CouponResponse(new ArrayList<>());
        PlatformState.Card card = platform.state.card(req.cardId);
        PlatformState.User user = card != null ? platform.state.owner(card) : user(req.custId, req.userId, null);
        PlatformState.Station station = platform.state.stationOf(req.batteryCode);
        for (Coupon c : platform.state.coupons) {
            Roll r = roll(c.cardrollId);
            if (user != null && c.custId.equals(user.custId) && r.charge && PlatformState.status(c) == 1
                    && (station == null || r.stations.contains(station.stationId))) {
                res.data.add(bean(c));
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private CouponResponse.couponBean bean(Coupon c) {
        Roll r = roll(c.cardrollId);
        CouponResponse.couponBean b = new CouponResponse.couponBean();
        b.cardrollInstId = c.cardrollInstId;
        b.cardrollKind = r.kind;
        b.cardrollName = r.name;
        b.cardrollDesc = r.desc;
        b.favourType = 1;
        b.rebatePercent = r.rebatePercent;
        b.fixedValue = r.fixedValue == null ? null : new BigDecimal(r.fixedValue);
        b.matchValue = new BigDecimal(r.matchValue);
        b.statusCd = PlatformState.status(c);
        b.effDate = c.effDate;
        b.expDate = c.expDate;
        b.bfCoupon = new CouponResponse.couponBeanNew();
        b.bfCoupon.cardrollId = r.cardrollId;
        b.bfCoupon.cardrollInstId = c.cardrollInstId;
        b.bfCoupon.showName = r.name;
        b.bfCoupon.showType = r.showType;
        b.bfCoupon.declare = r.desc;
        b.bfCoupon.faceValue = r.fixedValue == null ? 0 : Float.parseFloat(r.fixedValue);
        return b;
    }

    private Response removeCoupon(QueryCouponRequest req) {
        PlatformState.User user = user(req.custId, req.userId, null);
        for (Coupon c : platform.state.coupons) {
            if (user != null && c.custId.equals(user.custId) && c.cardrollInstId.equals(req.cardrollInstId)) {
                platform.state.coupons.remove(c);
                return normal("删除成功");
            }
        }
        return failed("卡券不存在");
    }

    // ---- offers ----

    private Offer offer(String couponId) {
        for (Offer o : data.offers) {
            if (String.valueOf(o.couponId).equals(couponId)) {
                return o;
            }
        }
        return null;
    }

    private Response claim(PlatformState.User user, Offer offer) {
        if (user == null) {
            return answer(ResponseCodeType.CustomNoRegister, ResponseCodeType.CustomNoRegister.getDesc());
        }
        if (offer == null) {
            return failed("优惠券不存在");
        }
        if (offer.claimedBy.contains(user.custId)) {
            return failed("您已领取过该优惠券");
        }
        if (today + (offer.to + 1) * DAY <= System.currentTimeMillis()) {
            return failed("已过领取时间");
        }
        offer.claimedBy.add(user.custId);
        give(user, roll(offer.cardrollId));
        return normal("领取成功");
    }

    /** The non-charging coupons: getStatus 0 those the user may still claim, 1 claimed, 2 missed. */
    private CouponNoResponse queryChinaCoupon(QueryCouponRequest req) {
        CouponNoResponse res = new CouponNoResponse();
        res.data = new ArrayList<>();
        PlatformState.User user = user(req.custId, req.userId, null);
        if (user == null) {
            res.responsecode = ResponseCodeType.CustomNoRegister.getCode();
            res.msg = ResponseCodeType.CustomNoRegister.getDesc();
            return res;
        }
        for (Offer o : data.offers) {
            Roll r = roll(o.cardrollId);
            boolean claimed = o.claimedBy.contains(user.custId);
            boolean open = today + (o.to + 1) * DAY > System.currentTimeMillis();
            int status = claimed ? 1 : open ? 0 : 2;
            if (r.charge || status != req.getStatus) {
                continue;
            }
            CouponNoResponse.DataBean b = new CouponNoResponse.DataBean();
            b.cardrollId = Integer.parseInt(r.cardrollId);
            b.cardrollName = r.name;
            b.cardrollKind = r.kind;
            b.favourType = 1;
            b.showName = r.name;
            b.showType = r.showType;
            b.declare = r.desc;
            b.faceValue = r.fixedValue == null ? 0 : Float.parseFloat(r.fixedValue);
            CouponNoResponse.DataBean.BfCouponPackageListBean p = new CouponNoResponse.DataBean.BfCouponPackageListBean();
            p.couponId = o.couponId;
            p.couponName = r.name;
            p.effDate = PlatformServer.time(today + o.from * DAY);
            p.expDate = PlatformServer.time(today + (o.to + 1) * DAY - 1000);
            b.inDate = p.expDate;
            b.bfCouponPackageList = new ArrayList<>();
            b.bfCouponPackageList.add(p);
            res.data.add(b);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private Response receiveChinaPetroCoupon(CouponNoRequest req) {
        return claim(user(req.custId == 0 ? null : String.valueOf(req.custId), null, null),
                offer(String.valueOf(req.couponId)));
    }

    /** data "1" when the user has claimed the promotion's coupon, else "0". */
    private Response getCouponStatus(CouponActivityRequest req) {
        PlatformState.User user = user(req.custId, null, null);
        Offer offer = offer(req.couponId);
        if (user == null || offer == null) {
            return failed("优惠券不存在");
        }
        Response res = normal("");
        res.data = offer.claimedBy.contains(user.custId) ? "1" : "0";
        return res;
    }

    private Response issueCoupon(CouponActivityRequest req) {
        return claim(user(req.custId, null, null), offer(req.couponId));
    }

    // ---- exchange codes ----

    private Code code(String voucherCode) {
        for (Code c : data.codes) {
            if (c.voucherCode.equalsIgnoreCase(voucherCode)) {
                return c;
            }
        }
        return null;
    }

    private static IssueCouponResponse issueAnswer(Response r) {
        IssueCouponResponse res = new IssueCouponResponse();
        res.responsecode = r.responsecode;
        res.msg = r.msg;
        res.data = new ArrayList<>();
        return res;
    }

    /** The cities of the stations that take the code's coupon. */
    private IssueCouponResponse queryCouponCity(IssueCouponRequest req) {
        Code code = code(req.voucherCode);
        if (code == null || code.used) {
            return issueAnswer(failed(code == null ? "兑换码不存在" : "该兑换码已使用"));
        }
        IssueCouponResponse res = issueAnswer(normal(""));
        Set<String> cities = new LinkedHashSet<>();
        for (PlatformState.Station s : platform.state.stations) {
            if (roll(code.cardrollId).stations.contains(s.stationId) && cities.add(s.cityCode)) {
                IssueCouponResponse.DataBean area = res.new DataBean();
                area.area_id = s.cityCode;
                area.area_name = platform.state.city(s.cityCode).cityName;
                res.data.add(area);
            }
        }
        return res;
    }

    /** 1125 asks for the password of a code that has one. */
    private IssueCouponResponse exchangeCoupon(IssueCouponRequest req) {
        PlatformState.User user = user(req.custId == null ? null : String.valueOf(req.custId),
                req.userId == null ? null : String.valueOf(req.userId), null);
        Code code = code(req.voucherCode);
        if (user == null || code == null || code.used) {
            return issueAnswer(failed(code != null && code.used ? "该兑换码已使用" : "兑换码不存在"));
        }
        if (!empty(code.voucherPwd) && empty(req.voucherPwd)) {
            IssueCouponResponse res = issueAnswer(failed("请输入兑换密码"));
            res.responsecode = "1125";
            return res;
        }
        if (!empty(code.voucherPwd) && !code.voucherPwd.equals(req.voucherPwd)) {
            return issueAnswer(failed("兑换密码错误"));
        }
        code.used = true;
        give(user, roll(code.cardrollId));
        return issueAnswer(normal("兑换成功"));
    }

    // ---- cars ----

    /** The account's car, an empty one (no plate yet) made on first use. */
    private Car car(PlatformState.User user, PlatformState.Card card) {
        Car c = platform.state.carOf(card);
        if (c != null) {
            return c;
        }
        c = new Car();
        c.userCarId = next();
        c.userID = user.userID;
        c.cardUserID = card.cardUserID;
        c.carNo = "";
        platform.state.cars.add(c);
        return c;
    }

    private Car car(String userCarId) {
        for (Car c : platform.state.cars) {
            if (c.userCarId != null && c.userCarId.equals(userCarId)) {
                return c;
            }
        }
        return null;
    }

    /** The user's accounts, each with its car. */
    private CarStatusResponse getCarStatus(CarStatusRequest req) {
        CarStatusResponse res = new CarStatusResponse();
        PlatformState.User user = user(req.custId, null, null);
        if (user == null) {
            res.responsecode = ResponseCodeType.CustomNoRegister.getCode();
            res.msg = ResponseCodeType.CustomNoRegister.getDesc();
            return res;
        }
        for (PlatformState.Card card : platform.state.cardsOf(user)) {
            Car car = car(user, card);
            BindCarCardModel model = new BindCarCardModel();
            model.cardId = card.cardUserID;
            model.userId = user.userID;
            model.userType = String.valueOf(card.userType);
            model.userCar = new CarNoModel();
            model.userCar.userCarId = car.userCarId;
            model.userCar.carNo = car.carNo;
            model.userCar.cardNo = card.cardId;
            res.userList.add(model);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private static ResponseCodeType plateFault(String carNo) {
        if (empty(carNo)) {
            return ResponseCodeType.CarNumNotNull;
        }
        return PLATE.matcher(carNo).matches() ? null : ResponseCodeType.CarNumError;
    }

    /** type 1 binds a plate to the account's car, type 2 changes it. */
    private Response licensePlateBinding(AddCarRequest req) {
        Car car = car(req.userCarId);
        if (car == null || !car.userID.equals(req.userId)) {
            return answer(ResponseCodeType.CarNoExist, ResponseCodeType.CarNoExist.getDesc());
        }
        ResponseCodeType fault = plateFault(req.carCard);
        if (fault != null) {
            return answer(fault, fault.getDesc());
        }
        car.carNo = req.carCard;
        return normal("绑定成功");
    }

    private Response removeLicensePlateBinding(DeleteCarRequest req) {
        Car car = car(req.userCarId);
        if (car == null || empty(car.carNo)) {
            return answer(ResponseCodeType.CarNoExist, ResponseCodeType.CarNoExist.getDesc());
        }
        car.carNo = "";
        return normal("删除成功");
    }

    /** The older pages' list: every plate of the user. */
    private BindedCarsResponse getBindedCars(CurrentUserRequest req) {
        BindedCarsResponse res = new BindedCarsResponse();
        PlatformState.User user = user(null, req.userID, req.token);
        if (user == null) {
            res.responsecode = ResponseCodeType.TokenErrer.getCode();
            res.msg = ResponseCodeType.TokenErrer.getDesc();
            return res;
        }
        res.myCars = new ArrayList<>();
        for (Car c : platform.state.cars) {
            if (user.userID.equals(c.userID) && !empty(c.carNo)) {
                CarInfo info = new CarInfo();
                info.userCarID = c.userCarId;
                info.plateNumber = c.carNo;
                info.vendorName = c.vendorName;
                info.modelName = c.modelName;
                info.batteryCapacity = c.batteryCapacity;
                info.isACAvailable = c.isACAvailable;
                info.isDCAvailable = c.isDCAvailable;
                res.myCars.add(info);
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private Response bindCar(BindCarRequest req) {
        PlatformState.User user = user(null, req.userID, req.token);
        if (user == null) {
            return answer(ResponseCodeType.TokenErrer, ResponseCodeType.TokenErrer.getDesc());
        }
        ResponseCodeType fault = plateFault(req.plateNumber);
        if (fault != null) {
            return answer(fault, fault.getDesc());
        }
        Car c = new Car();
        c.userCarId = next();
        c.userID = user.userID;
        c.carNo = req.plateNumber;
        c.vendorName = req.vendorName;
        c.modelName = req.modelName;
        c.batteryCapacity = req.batteryCapacity;
        c.isACAvailable = req.isACAvailable;
        c.isDCAvailable = req.isDCAvailable;
        platform.state.cars.add(c);
        return normal("绑定成功");
    }

    private Response removeBindCar(UnBindCarRequest req) {
        PlatformState.User user = user(null, req.userID, req.token);
        Car car = car(req.userCarID);
        if (user == null || car == null || !car.userID.equals(user.userID)) {
            return answer(ResponseCodeType.CarNoExist, ResponseCodeType.CarNoExist.getDesc());
        }
        platform.state.cars.remove(car);
        return normal("已解除绑定");
    }
}
