// Part of the charging platform stand-in (see PlatformServer): the commands of points shop, trips.
// Points records, the shop's products (each a package of coupons), the rules and the saved trips are seeded
// from points.json beside this file. A customer's balance is the sum of the points of the records;
// exchanging a published product (setProduct type "8") costs the product's points and is recorded as spent.
// setProduct of any other type (the daily sign-in) goes on to the handler registered before this one.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.request.TripRequest;
import com.sysavio.icharge.service.response.IntegerProductInformResponse;
import com.sysavio.icharge.service.response.IntegerProductResponse;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.service.response.NewIntegerResponse;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.RuleResponse;
import com.sysavio.icharge.service.response.TripResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class PointsCommands {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** setProduct type of an exchange in the shop. */
    private static final String EXCHANGE = "8";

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
        /** The app's product fields, plus "coupons": the coupons of the package. */
        List<JsonObject> products;
        List<RuleResponse.DataBean> rules;
        List<TripRequest> trips;
    }

    private final PlatformServer platform;
    private final Gson gson = new Gson();
    private final Data data;
    /** The setProduct handler registered before this one (the daily sign-in), or null. */
    private final PlatformServer.Handler<?> signIn;
    private int lastHisId;
    private int lastJourneyId;

    PointsCommands(PlatformServer platform) {
        this.platform = platform;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("points.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("points.json", e);
        }
        long now = System.currentTimeMillis();
        for (Record r : data.records) {
            r.at = now - r.daysAgo * DAY_MS;
            r.hisId = ++lastHisId;
        }
        for (TripRequest t : data.trips) {
            lastJourneyId = Math.max(lastJourneyId, t.journeyId);
        }
        signIn = platform.handlers.get("setProduct");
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

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Response code(ResponseCodeType type, String msg) {
        Response res = new Response();
        res.responsecode = type.getCode();
        res.msg = msg;
        return res;
    }

    private boolean customer(String custId) {
        for (PlatformState.User u : platform.state.users) {
            if (u.custId.equals(custId)) {
                return true;
            }
        }
        return false;
    }

    private int balance(String custId) {
        int sum = 0;
        for (Record r : data.records) {
            if (r.custId.equals(custId)) {
                sum += r.points;
            }
        }
        return sum;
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
            res.responsecode = ResponseCodeType.CustomNoRegister.getCode();
            res.msg = ResponseCodeType.CustomNoRegister.getDesc();
            return res;
        }
        List<Record> mine = new ArrayList<>();
        for (Record r : data.records) {
            if (r.custId.equals(req.custId) && (empty(req.type) || req.type.equals(r.type))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> a.at != b.at ? Long.compare(b.at, a.at) : Integer.compare(b.hisId, a.hisId));
        int size = req.pageSize == null || req.pageSize < 1 ? 10 : req.pageSize;
        int page = req.pageNumber == null || req.pageNumber < 1 ? 1 : req.pageNumber;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        res.infoList = new ArrayList<>();
        for (Record r : mine.subList(Math.min((page - 1) * size, mine.size()), Math.min(page * size, mine.size()))) {
            IntegerRecordResponse.IntegerRecord rec = res.new IntegerRecord();
            rec.custId = Integer.valueOf(r.custId);
            rec.points = r.points;
            rec.addTime = format.format(new Date(r.at));
            rec.type = r.type;
            rec.typeName = r.typeName;
            rec.hisId = r.hisId;
            res.infoList.add(rec);
        }
        res.total = mine.size();
        res.pageNum = page;
        res.pages = (mine.size() + size - 1) / size;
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
        int size = req.pageSize == null || req.pageSize < 1 ? Math.max(list.size(), 1) : req.pageSize;
        int page = req.pageNumber == null || req.pageNumber < 1 ? 1 : req.pageNumber;
        res.data = new ArrayList<>(list);
        res.infoList = new ArrayList<>(list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size())));
        res.total = list.size();
        res.pageNum = page;
        res.pages = (list.size() + size - 1) / size;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** The coupons in the package of the published product whose ruleId the request names (couponId). */
    private NewIntegerResponse getIntegerProductById(IntegerRecordRequest req) {
        for (JsonObject p : data.products) {
            if (published(p) && req.couponId != null && p.get("ruleId").getAsInt() == req.couponId) {
                JsonObject body = new JsonObject();
                body.addProperty("responsecode", ResponseCodeType.Normal.getCode());
                JsonObject list = new JsonObject();
                list.add("couponRelationList", p.getAsJsonArray("coupons"));
                body.add("data", list);
                return gson.fromJson(body, NewIntegerResponse.class);
            }
        }
        NewIntegerResponse res = new NewIntegerResponse();
        res.responsecode = ResponseCodeType.Unknown.getCode();
        res.msg = "该商品已下架";
        return res;
    }

    /** The product; enough is 2 when the customer has fewer points than it costs, else 1. */
    private IntegerProductInformResponse getIntegerProductByKey(IntegerRecordRequest req) {
        JsonObject p = product(req.productId);
        if (p == null) {
            IntegerProductInformResponse res = new IntegerProductInformResponse();
            res.responsecode = ResponseCodeType.Unknown.getCode();
            res.msg = "商品不存在";
            return res;
        }
        IntegerProductInformResponse res = gson.fromJson(p, IntegerProductInformResponse.class);
        res.enough = customer(req.custId) && balance(req.custId) >= res.points ? 1 : 2;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** Type "8": the customer exchanges the product for its points; other types go to the earlier handler. */
    private Object setProduct(IntegerRecordRequest req) {
        if (!EXCHANGE.equals(req.type)) {
            return signIn != null ? signIn.answer(gson, gson.toJsonTree(req))
                    : code(ResponseCodeType.InputParameterNotNull, ResponseCodeType.InputParameterNotNull.getDesc());
        }
        if (!customer(req.custId)) {
            return code(ResponseCodeType.CustomNoRegister, ResponseCodeType.CustomNoRegister.getDesc());
        }
        JsonObject p = product(req.productId);
        if (p == null || !published(p)) {
            return code(ResponseCodeType.Unknown, "该商品已下架");
        }
        int cost = p.get("points").getAsInt();
        if (balance(req.custId) < cost) {
            return code(ResponseCodeType.BalanceUnenough, "积分不足");
        }
        Record r = new Record();
        r.custId = req.custId;
        r.type = "consume";
        r.typeName = "兑换" + p.get("name").getAsString();
        r.points = -cost;
        r.at = System.currentTimeMillis();
        r.hisId = ++lastHisId;
        data.records.add(r);
        return code(ResponseCodeType.Normal, "兑换成功");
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
