// Part of the charging platform stand-in (see PlatformServer): the commands of the launch screens, the
// main screen with its home, map, news and Me tabs, and the heartbeat. Stations, cities, news, users,
// their accounts and charges come from PlatformState; adverts and banners, activity switches, app
// parameters, news categories and the Me tab's quotas from start.json beside this file; an advert whose
// address is a path ("/advert/...") is a page that the stand-in serves. Registered devices are kept in memory.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.request.ActivityRequest;
import com.sysavio.icharge.service.request.CityRequest;
import com.sysavio.icharge.service.request.DeviceOnlineRequest;
import com.sysavio.icharge.service.request.DeviceRequest;
import com.sysavio.icharge.service.request.InformationRequest;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.request.OrderStateRequest;
import com.sysavio.icharge.service.request.RecommendedStationRequest;
import com.sysavio.icharge.service.request.Request;
import com.sysavio.icharge.service.request.StationRoundRequest;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.request.terrace.AdvertRequest;
import com.sysavio.icharge.service.request.terrace.ParameterRequest;
import com.sysavio.icharge.service.response.ActivityResponse;
import com.sysavio.icharge.service.response.BalanceResponse;
import com.sysavio.icharge.service.response.DeviceResponse;
import com.sysavio.icharge.service.response.InformationResponse;
import com.sysavio.icharge.service.response.InformationTypeResponse;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.service.response.NewAdvert;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.OrderStateResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.StationPreferredResponse;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.service.response.TotalPowerResponse;
import com.sysavio.icharge.service.response.terrace.AdvertResponse;
import com.sysavio.icharge.service.response.terrace.ParameterResponse;
import com.sysavio.icharge.service.response.terrace.StationDetailResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.sysavio.icharge.stub.PlatformServer.answer;
import static com.sysavio.icharge.stub.PlatformServer.dataUrl;
import static com.sysavio.icharge.stub.PlatformServer.empty;
import static com.sysavio.icharge.stub.PlatformServer.page;
import static com.sysavio.icharge.stub.PlatformServer.pages;
import static com.sysavio.icharge.stub.PlatformServer.yuan;

class StartCommands {

    /** The city code of the whole country: every station. */
    private static final String COUNTRY = "100000";

    private final PlatformServer platform;
    private final Gson gson = new Gson();
    private final JsonObject data;
    /** IMEI of each registered device and the uid given to it. */
    private final Map<String, String> devices = new HashMap<>();

    StartCommands(PlatformServer platform) {
        this.platform = platform;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("start.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("start.json", e);
        }
        platform.server.createContext("/advert/", this::advertPage);
        platform.on("GetAdvert", AdvertRequest.class, this::getAdvert);
        platform.on("GetNewAdvert", Object.class, this::getNewAdvert);
        platform.on("getActivity", ActivityRequest.class, this::getActivity);
        platform.on("getAppParameter", ParameterRequest.class, this::getAppParameter);
        platform.on("passportRegister", DeviceRequest.class, this::passportRegister);
        platform.on("getOrderState", OrderStateRequest.class, this::getOrderState);
        platform.on("RecommendedStation", RecommendedStationRequest.class, this::recommendedStation);
        platform.on("getCityLatLng", CityRequest.class, this::getCityLatLng);
        platform.on("getStationDetail", StationsRequest.class, this::getStationDetail);
        platform.on("getCityStations", Object.class, this::getCityStations);
        platform.on("getStationsRound", StationRoundRequest.class, this::getStationsRound);
        platform.on("getInformation", InformationRequest.class, this::getInformation);
        platform.on("getInfortype", Object.class, this::getInfortype);
        platform.on("getBalance", Request.class, this::getBalance);
        platform.on("getTodayCustPoints", IntegerRecordRequest.class, this::getTodayCustPoints);
        platform.on("getTotalPower", Request.class, this::getTotalPower);
        platform.on("LabelDeviceOnline", DeviceOnlineRequest.class, this::labelDeviceOnline);
    }

    /** The app's response class filled from a JSON body, as the app itself reads it. */
    private <T> T as(JsonObject body, Class<T> type) {
        return gson.fromJson(body, type);
    }

    private static JsonObject normal() {
        JsonObject body = new JsonObject();
        body.addProperty("responsecode", ResponseCodeType.Normal.getCode());
        return body;
    }

    /** Whether now lies between the two "yyyy-MM-dd HH:mm:ss" times of the entry. */
    private static boolean current(JsonObject entry, String from, String to) {
        long now = System.currentTimeMillis();
        return now >= PlatformServer.millis(entry.get(from).getAsString()) && now <= PlatformServer.millis(entry.get(to).getAsString());
    }

    /** Stations of the city (all for 100000 or none given), nearest to the centre first when one is given. */
    private List<StationInfo> stations(String cityCode, Double lat, Double lng, double radiusKm) {
        List<PlatformState.Station> found = new ArrayList<>();
        for (PlatformState.Station s : platform.state.stations) {
            boolean inCity = empty(cityCode) || COUNTRY.equals(cityCode) || cityCode.equals(s.cityCode);
            boolean near = lat == null || lng == null || PlatformState.distance(lat, lng, s.lat, s.lng) / 1000 <= radiusKm;
            if (inCity && near) {
                found.add(s);
            }
        }
        if (lat != null && lng != null) {
            found.sort(Comparator.comparingDouble(s -> PlatformState.distance(lat, lng, s.lat, s.lng)));
        }
        List<StationInfo> infos = new ArrayList<>();
        for (PlatformState.Station s : found) {
            infos.add(StationCommands.stationInfo(platform.state, s));
        }
        return infos;
    }

    private static StationResponse stationList(List<StationInfo> infos) {
        StationResponse res = new StationResponse();
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.data = infos;
        res.stations = infos;
        return res;
    }

    private AdvertResponse getAdvert(AdvertRequest req) {
        AdvertResponse res = new AdvertResponse();
        res.responsecode = ResponseCodeType.Normal.getCode();
        JsonObject advert = data.getAsJsonObject("advert");
        if ("1".equals(advert.get("aState").getAsString())) {
            res.advert = gson.fromJson(advert, com.sysavio.icharge.service.response.terrace.Advert.class);
        }
        return res;
    }

    /** The activity switches; one outside its period is answered as switched off. */
    private NewAdvert getNewAdvert(Object req) {
        JsonArray movables = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("movables")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (!current(m, "movableStartTime", "movableEndTime")) {
                m.addProperty("movableStatus", "0");
            }
            movables.add(m);
        }
        JsonObject body = normal();
        JsonObject advert = new JsonObject();
        advert.add("appMovableControlDtos", movables);
        body.add("data", advert);
        return as(body, NewAdvert.class);
    }

    /** Online adverts of the city and of the whole country ("全国"): 0 banners, 1 activities, 2 splash. */
    private ActivityResponse getActivity(ActivityRequest req) {
        String city = empty(req.advertiseCity) ? "全国" : req.advertiseCity;
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("adverts")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            if (ad.get("advertiseUrl").getAsString().startsWith("/")) {
                ad.addProperty("advertiseUrl", platform.address() + ad.get("advertiseUrl").getAsString());
            }
            String adCity = ad.get("advertiseCity").getAsString();
            if ((adCity.equals("全国") || adCity.equals(city))
                    && ad.get("advertiseStatus").getAsString().equals(req.advertiseStatus)
                    && current(ad, "advertiseOnlineTime", "advertiseOfflineTime")) {
                list.add(ad);
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", list);
        return as(body, ActivityResponse.class);
    }

    /** The page of the advert whose address is the request's path: its name and content. */
    private void advertPage(HttpExchange ex) throws IOException {
        byte[] page = null;
        for (JsonElement e : data.getAsJsonArray("adverts")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("advertiseUrl").getAsString().equals(ex.getRequestURI().getPath())) {
                page = ("<html><body><h3>" + ad.get("advertiseName").getAsString() + "</h3><p>"
                        + ad.get("content").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(page != null ? 200 : 404, page != null ? page.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            if (page != null) {
                out.write(page);
            }
        }
    }

    /** The app parameters, and those the app keeps for its user (SetAppParameter: the charge under way). */
    private ParameterResponse getAppParameter(ParameterRequest req) {
        JsonArray configs = data.getAsJsonArray("parameters").deepCopy();
        for (Object config : platform.state.appConfigs.getOrDefault(req.uid, new HashMap<>()).values()) {
            configs.add(gson.toJsonTree(config));
        }
        JsonObject body = normal();
        body.add("appConfigs", configs);
        return as(body, ParameterResponse.class);
    }

    /** Registers the device by its IMEI; a device registered before keeps its uid. */
    private DeviceResponse passportRegister(DeviceRequest req) {
        DeviceResponse res = new DeviceResponse();
        if (req.deviceInfo == null || empty(req.deviceInfo.IMEI)) {
            res.responsecode = ResponseCodeType.IMEIIsNull.getCode();
            return res;
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.uid = devices.computeIfAbsent(req.deviceInfo.IMEI, imei -> UUID.randomUUID().toString());
        return res;
    }

    /** The charge (or the charge of the timed charge) brought up to now: "10001" while it is charging, else "10002". */
    private OrderStateResponse getOrderState(OrderStateRequest req) {
        OrderStateResponse res = new OrderStateResponse();
        PlatformState.Charge c = platform.state.order(empty(req.chargeOrderId) ? req.timedOrder : req.chargeOrderId, null, null, 0);
        if (c == null) {
            res.responsecode = ResponseCodeType.ChargeOrderNoExist.getCode();
            return res;
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.orderState = c.charging ? "10001" : "10002";
        res.orderNo = c.orderNo;
        return res;
    }

    private StationPreferredResponse recommendedStation(RecommendedStationRequest req) {
        List<StationInfo> all = stations(req.ruleCityCode, req.centerLatitude, req.centerLongitude, Double.MAX_VALUE);
        StationPreferredResponse res = new StationPreferredResponse();
        res.result = 1;
        res.data = new StationPreferredResponse.DataBean();
        res.data.total = all.size();
        res.data.pages = pages(all.size(), req.pageSize);
        res.data.pageNum = Math.max(1, req.pageNumber);
        res.data.infoList.addAll(page(all, req.pageNumber, req.pageSize));
        return res;
    }

    /** The centre of the city's stations. */
    private NewResponse getCityLatLng(CityRequest req) {
        NewResponse res = new NewResponse();
        List<StationInfo> infos = stations(empty(req.ruleCityCode) ? req.cityCode : req.ruleCityCode, null, null, 0);
        if (infos.isEmpty()) {
            return res;
        }
        double lat = 0, lng = 0;
        for (StationInfo s : infos) {
            lat += Double.parseDouble(s.latitude);
            lng += Double.parseDouble(s.longitude);
        }
        Map<String, Double> centre = new LinkedHashMap<>();
        centre.put("latitude", lat / infos.size());
        centre.put("longitude", lng / infos.size());
        res.result = 1;
        res.data = centre;
        return res;
    }

    private StationDetailResponse getStationDetail(StationsRequest req) {
        StationDetailResponse res = new StationDetailResponse();
        for (PlatformState.Station s : platform.state.stations) {
            if (s.stationId.equals(req.stationCode)) {
                res.responsecode = ResponseCodeType.Normal.getCode();
                res.data = StationCommands.stationInfo(platform.state, s);
                return res;
            }
        }
        res.responsecode = ResponseCodeType.StationNotExists.getCode();
        res.msg = ResponseCodeType.StationNotExists.getDesc();
        return res;
    }

    private StationResponse getCityStations(Object req) {
        return stationList(stations(null, null, null, 0));
    }

    private StationResponse getStationsRound(StationRoundRequest req) {
        return stationList(stations(null, req.centerLatitude, req.centerLongitude, req.radius));
    }

    private String typeName(String type) {
        for (JsonElement e : data.getAsJsonArray("newsTypes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(type)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** The news, newest first, one page; each item's page is its text. */
    private InformationResponse getInformation(InformationRequest req) {
        List<PlatformState.News> all = new ArrayList<>(platform.state.news);
        all.sort(Comparator.comparing((PlatformState.News n) -> n.date).reversed());
        InformationResponse res = new InformationResponse();
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.result = 1;
        res.data = new InformationResponse.DataBean();
        res.data.pageNum = Math.max(1, req.pageNumber);
        res.data.total = all.size();
        res.data.pages = pages(all.size(), req.pageSize);
        res.data.infoList = new ArrayList<>();
        for (PlatformState.News n : page(all, req.pageNumber, req.pageSize)) {
            InformationResponse.DataBean.InfoListBean item = new InformationResponse.DataBean.InfoListBean();
            item.id = platform.state.news.indexOf(n) + 1;
            item.title = n.title;
            item.labelId = Integer.parseInt(n.type);
            item.name = typeName(n.type);
            item.createTime = n.date + " 00:00:00";
            item.startTime = item.createTime;
            item.city = req.city;
            item.htmlUrl = dataUrl("<h3>" + n.title + "</h3><p>" + n.content + "</p>");
            res.data.infoList.add(item);
        }
        return res;
    }

    private InformationTypeResponse getInfortype(Object req) {
        JsonObject body = normal();
        body.add("data", data.getAsJsonArray("newsTypes"));
        return as(body, InformationTypeResponse.class);
    }

    /** The fund and gift balance of the user's account. */
    private BalanceResponse getBalance(Request req) {
        PlatformState.User user = platform.state.userByCustId(String.valueOf(req.custId));
        if (user == null) {
            return new BalanceResponse();
        }
        BalanceResponse res = new BalanceResponse();
        res.data = new BalanceResponse.DataBean();
        PlatformState.Card account = platform.state.account(user);
        res.data.fundBalance = yuan(account.main);
        res.data.giftBalance = yuan(account.gift);
        res.data.specialBalance = "0.00";
        return res;
    }

    /** Whether the customer signed in today (setProduct type "2", PointsCommands), and its points. */
    private IntegerRecordResponse getTodayCustPoints(IntegerRecordRequest req) {
        IntegerRecordResponse res = new IntegerRecordResponse();
        if (platform.state.userByCustId(req.custId) == null) {
            Response failed = answer(ResponseCodeType.CustomNoRegister);
            res.responsecode = failed.responsecode;
            res.msg = failed.msg;
            return res;
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.isSign = platform.points.signedInToday(req.custId) ? 1 : 0;
        res.totalPoints = platform.points.balance(req.custId);
        return res;
    }

    private TotalPowerResponse getTotalPower(Request req) {
        TotalPowerResponse res = new TotalPowerResponse();
        PlatformState.User user = platform.state.userByCustId(String.valueOf(req.custId));
        if (user == null) {
            return res;
        }
        JsonElement power = data.getAsJsonObject("totalPower").get(user.custId);
        res.result = 1;
        res.data = new TotalPowerResponse.DataBean();
        res.data.power = power == null ? 0 : power.getAsDouble();
        return res;
    }

    /** A signed-in device whose token is no longer the user's (another login took over) gets 6666. */
    private Response labelDeviceOnline(DeviceOnlineRequest req) {
        if (empty(req.userID)) {
            return answer(ResponseCodeType.Normal);
        }
        PlatformState.User user = platform.state.userById(req.userID);
        if (user == null) {
            return answer(ResponseCodeType.TokenErrer);
        }
        return answer(req.token != null && req.token.equals(user.token) ? ResponseCodeType.Normal : ResponseCodeType.OtherLogin);
    }
}
