// Part of the charging platform stand-in (see PlatformServer): the commands of points shop, trips.
// Points records, the shop's products (each a package of coupons), the rules and the saved trips are seeded
// from points.json beside this file. A customer's balance is the sum of the points of the records;
// exchanging a published product (setProduct type "8") costs the product's points, is recorded as spent and
// gives the customer the package's coupons (shared data: PlatformState's card rolls and coupons);
// the daily sign-in (setProduct type "2") earns SIGN_IN_POINTS points once a day and is recorded as earned.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.request.TripRequest;
import com.sysavio.icharge.service.response.CouponResponse;
import com.sysavio.icharge.service.response.IntegerProductInformResponse;
import com.sysavio.icharge.service.response.IntegerProductResponse;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.service.response.NewIntegerResponse;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.RuleResponse;
import com.sysavio.icharge.service.response.TripResponse;

import static com.sysavio.icharge.stub.PlatformServer.answer;
import static com.sysavio.icharge.stub.PlatformServer.empty;
import static com.sysavio.icharge.stub.PlatformServer.now;
import static com.sysavio.icharge.stub.PlatformServer.page;
import static com.sysavio.icharge.stub.PlatformServer.pages;
import static com.sysavio.icharge.stub.PlatformServer.time;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class PointsCommands {

    /** setProduct types: the daily sign-in, an exchange in the shop. */
    private static final String SIGN_IN = "2";
    private static final String EXCHANGE = "8";
    /** What a sign-in earns, and the name of its record. */
    private static final int SIGN_IN_POINTS = 5;
    private static final String SIGN_IN_NAME = "每日签到";

    static class Record {
        String custId;
        /** get, consume or expire: the tabs of the points history. */
        String type;
        String typeName;
        /** Earned points are positive, spent and expired ones negative. */
        int points;
        int daysAgo;
        transient long at;
        transient int hisId;
    }

    static class Data {
        List<Record> records;
        /** The app's product fields, plus "coupons": the package's card rolls (cardrollId), cardrollNum of each. */
        List<JsonObject> products;
        List<RuleResponse.DataBean> rules;
        List<TripRequest> trips;
    }

    private final PlatformServer platform;
    private final Gson gson = new Gson();
    private final Data data;
    private int lastHisId;
    private int lastJourneyId;

    PointsCommands(PlatformServer platform) {
        this.platform = platform;
        platform.points = this;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("points.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("points.json", e);
        }
        long now = System.currentTimeMillis();
        for (Record r : data.records) {
            r.at = now - r.daysAgo * PlatformState.DAY;
            r.hisId = ++lastHisId;
        }
        for (TripRequest t : data.trips) {
            lastJourneyId = Math.max(lastJourneyId, t.journeyId);
        }
        platform.on("getIntegerRecord", IntegerRecordRequest.class, this::getIntegerRecord);
        platform.on("getIntegerProduct", IntegerRecordRequest.class, this::getIntegerProduct);
        platform.on("getIntegerProductById", IntegerRecordRequest.class, this::getIntegerProductById);
        platform.on("getIntegerProductByKey", IntegerRecordRequest.class, this::getIntegerProductByKey);
        platform.on("setProduct", IntegerRecordRequest.class, this::setProduct);
        platform.on("getRule", String.class, this::getRule);
        platform.on("insertRecord", TripRequest.class, this::insertRecord);
        platform.on("getTrip", TripRequest.class, this::getTrip);
        platform.on("deleteTrip", TripRequest.class, this::deleteTrip);
    }

    private boolean customer(String custId) {
        return platform.state.userByCustId(custId) != null;
    }

    /** The customer's points: the sum of its records. */
    int balance(String custId) {
        int sum = 0;
        for (Record r : data.records) {
            if (r.custId.equals(custId)) {
                sum += r.points;
            }
        }
        return sum;
    }

    /** Whether the customer signed in today. */
    boolean signedInToday(String custId) {
        String today = now().substring(0, 10);
        for (Record r : data.records) {
            if (r.custId.equals(custId) && SIGN_IN_NAME.equals(r.typeName) && time(r.at).startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    private void record(String custId, String type, String typeName, int points) {
        Record r = new Record();
        r.custId = custId;
        r.type = type;
        r.typeName = typeName;
        r.points = points;
        r.at = System.currentTimeMillis();
        r.hisId = ++lastHisId;
        data.records.add(r);
    }

    private JsonObject product(String id) {
        for (JsonObject p : data.products) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static boolean published(JsonObject product) {
        return product.get("statusCd").getAsInt() == 1;
    }

    /** The customer's records of the type (all when none is given), newest first, one page. */
    private IntegerRecordResponse getIntegerRecord(IntegerRecordRequest req) {
        IntegerRecordResponse res = new IntegerRecordResponse();
        if (!customer(req.custId)) {
            return answer(res, ResponseCodeType.CustomNoRegister, null);
        }
        List<Record> mine = new ArrayList<>();
        for (Record r : data.records) {
            if (r.custId.equals(req.custId) && (empty(req.type) || req.type.equals(r.type))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> a.at != b.at ? Long.compare(b.at, a.at) : Integer.compare(b.hisId, a.hisId));
        res.infoList = new ArrayList<>();
        for (Record r : page(mine, req.pageNumber, req.pageSize)) {
            IntegerRecordResponse.IntegerRecord rec = res.new IntegerRecord();
            rec.custId = Integer.valueOf(r.custId);
            rec.points = r.points;
            rec.addTime = time(r.at);
            rec.type = r.type;
            rec.typeName = r.typeName;
            rec.hisId = r.hisId;
            res.infoList.add(rec);
        }
        res.total = mine.size();
        res.pageNum = req.pageNumber == null || req.pageNumber < 1 ? 1 : req.pageNumber;
        res.pages = pages(mine.size(), req.pageSize);
        res.totalPoints = balance(req.custId);
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /**
     * The published products of the city (all cities when none is given): all of them in data, the
     * requested page in infoList.
     */
    private IntegerProductResponse getIntegerProduct(IntegerRecordRequest req) {
        List<IntegerProductResponse.Product> list = new ArrayList<>();
        for (JsonObject p : data.products) {
            if (published(p) && (empty(req.cityCode) || req.cityCode.equals(p.get("cityCode").getAsString()))) {
                list.add(gson.fromJson(p, IntegerProductResponse.Product.class));
            }
        }
        IntegerProductResponse res = new IntegerProductResponse();
        res.data = new ArrayList<>(list);
        res.infoList = new ArrayList<>(page(list, req.pageNumber, req.pageSize));
        res.total = list.size();
        res.pageNum = req.pageNumber == null || req.pageNumber < 1 ? 1 : req.pageNumber;
        res.pages = pages(list.size(), req.pageSize);
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** The coupons in the package of the published product whose ruleId the request names (couponId). */
    private NewIntegerResponse getIntegerProductById(IntegerRecordRequest req) {
        for (JsonObject p : data.products) {
            if (published(p) && req.couponId != null && p.get("ruleId").getAsInt() == req.couponId) {
                NewIntegerResponse res = new NewIntegerResponse();
                res.responsecode = ResponseCodeType.Normal.getCode();
                res.data = res.new DataBean();
                for (JsonElement e : p.getAsJsonArray("coupons")) {
                    PlatformState.Roll r = platform.state.roll(e.getAsJsonObject().get("cardrollId").getAsString());
                    CouponResponse.couponBean b = new CouponResponse.couponBean();
                    b.cardrollNum = e.getAsJsonObject().get("cardrollNum").getAsInt();
                    b.bfCoupon = new CouponResponse.couponBeanNew();
                    b.bfCoupon.cardrollId = r.cardrollId;
                    b.bfCoupon.cardrollName = r.name;
                    b.bfCoupon.cardrollDesc = r.desc;
                    b.bfCoupon.cardrollKind = r.kind;
                    b.bfCoupon.fixedValue = r.fixedValue == null ? null : new BigDecimal(r.fixedValue);
                    b.bfCoupon.rebatePercent = r.rebatePercent;
                    b.bfCoupon.matchValue = new BigDecimal(r.matchValue);
                    b.bfCoupon.day = r.days;
                    res.data.couponRelationList.add(b);
                }
                return res;
            }
        }
        return answer(new NewIntegerResponse(), ResponseCodeType.Unknown, "该商品已下架");
    }

    /** The product; enough is 2 when the customer has fewer points than it costs, else 1. */
    private IntegerProductInformResponse getIntegerProductByKey(IntegerRecordRequest req) {
        JsonObject p = product(req.productId);
        if (p == null) {
            return answer(new IntegerProductInformResponse(), ResponseCodeType.Unknown, "商品不存在");
        }
        IntegerProductInformResponse res = gson.fromJson(p, IntegerProductInformResponse.class);
        res.enough = customer(req.custId) && balance(req.custId) >= res.points ? 1 : 2;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /**
     * Type "2": the customer's daily sign-in earns SIGN_IN_POINTS points, once a day; type "8": the customer
     * exchanges the product for its points and gets the package's coupons.
     */
    private Response setProduct(IntegerRecordRequest req) {
        if (!customer(req.custId)) {
            return answer(ResponseCodeType.CustomNoRegister);
        }
        if (SIGN_IN.equals(req.type)) {
            if (signedInToday(req.custId)) {
                return answer(ResponseCodeType.OperationFail.getCode(), "今日已签到");
            }
            record(req.custId, "get", SIGN_IN_NAME, SIGN_IN_POINTS);
            return answer(ResponseCodeType.Normal.getCode(), "签到成功");
        }
        if (!EXCHANGE.equals(req.type)) {
            return answer(ResponseCodeType.InputParameterNotNull);
        }
        JsonObject p = product(req.productId);
        if (p == null || !published(p)) {
            return answer(ResponseCodeType.Unknown.getCode(), "该商品已下架");
        }
        int cost = p.get("points").getAsInt();
        if (balance(req.custId) < cost) {
            return answer(ResponseCodeType.BalanceUnenough.getCode(), "积分不足");
        }
        record(req.custId, "consume", "兑换" + p.get("name").getAsString(), -cost);
        for (JsonElement e : p.getAsJsonArray("coupons")) {
            PlatformState.Roll r = platform.state.roll(e.getAsJsonObject().get("cardrollId").getAsString());
            for (int i = 0; i < e.getAsJsonObject().get("cardrollNum").getAsInt(); i++) {
                platform.coupons.give(platform.state.userByCustId(req.custId), r);
            }
        }
        return answer(ResponseCodeType.Normal.getCode(), "兑换成功");
    }

    /** result 1 with the rule and its stations; 0 with errorMsg for an unknown rule. */
    private RuleResponse getRule(String id) {
        RuleResponse res = new RuleResponse();
        for (RuleResponse.DataBean rule : data.rules) {
            if (String.valueOf(rule.id).equals(id)) {
                res.result = 1;
                res.data = rule;
                return res;
            }
        }
        res.errorMsg = new RuleResponse.ErrorMsgBean();
        res.errorMsg.msg = "规则不存在";
        return res;
    }

    /** Saves the trip of a registered phone: a start, its way points and an end. */
    private NewResponse insertRecord(TripRequest req) {
        NewResponse res = new NewResponse();
        if (platform.state.userByPhone(String.valueOf(req.journeyPhoneNumber)) == null) {
            res.data = ResponseCodeType.UserNotExist.getDesc();
            return res;
        }
        if (req.routeLocations == null || req.routeLocations.size() < 2) {
            res.data = "行程信息不完整";
            return res;
        }
        req.journeyId = ++lastJourneyId;
        req.journeyTime = System.currentTimeMillis();
        for (TripRequest.RouteLocationsBean point : req.routeLocations) {
            point.journeyId = req.journeyId;
        }
        data.trips.add(req);
        res.result = 1;
        res.data = "保存成功";
        return res;
    }

    /** The trips of the phone, newest first. */
    private TripResponse getTrip(TripRequest req) {
        TripResponse res = new TripResponse();
        for (TripRequest t : data.trips) {
            if (t.journeyPhoneNumber.equals(req.journeyPhoneNumber)) {
                res.data.add(t);
            }
        }
        res.data.sort((a, b) -> Long.compare(b.journeyTime, a.journeyTime));
        return res;
    }

    private NewResponse deleteTrip(TripRequest req) {
        NewResponse res = new NewResponse();
        res.result = data.trips.removeIf(t -> t.journeyId == req.journeyId) ? 1 : 0;
        res.data = res.result == 1 ? "删除成功" : "行程不存在";
        return res;
    }
}
