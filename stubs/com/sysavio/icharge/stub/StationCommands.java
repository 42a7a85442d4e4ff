// Part of the charging platform stand-in (see PlatformServer): the commands of stations and their detail.
// Stations, piles, prices and reservations come from PlatformState; favourites, comments and comment
// activities are seeded from station.json beside this file. Everything stays in memory.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.request.CommentRequest;
import com.sysavio.icharge.service.request.CommentSelectRequest;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.request.ReservRequest;
import com.sysavio.icharge.service.request.SearchActivityStationsRequest;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.request.terrace.FavouriteRequest;
import com.sysavio.icharge.service.request.terrace.UserFavourite;
import com.sysavio.icharge.service.response.CommentResponse;
import com.sysavio.icharge.service.response.CurrentProcessResponse;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.service.response.ReservationResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.SearchCityResponse;
import com.sysavio.icharge.service.response.SearchStationResponse;
import com.sysavio.icharge.service.response.StationPolesResponse;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.service.response.terrace.FavouriteResponse;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.sysavio.icharge.stub.PlatformServer.empty;

class StationCommands {

    /** How far ahead a pile may be reserved, and so how long it is held at most, in minutes. */
    private static final int RESERVE_MINUTES = 30;

    static class Comment {
        String stationId;
        int commentId;
        String phone;
        String content;
        /** The operator's answer, or null. */
        String reply;
        int score;
        /** 1 when the operator marked the comment as a featured one. */
        int great;
        long time;
    }

    /** A campaign that rewards comments on a station between two times ("yyyy-MM-dd HH:mm:ss"). */
    static class CommentActivity {
        String stationId;
        String text;
        String start;
        String end;
    }

    private static class Seed {
        Map<String, List<String>> favourites = new HashMap<>();
        List<Comment> comments = new ArrayList<>();
        List<CommentActivity> commentActivities = new ArrayList<>();
    }

    private final PlatformServer platform;
    private final Seed data;

    StationCommands(PlatformServer platform) {
        this.platform = platform;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("station.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("station.json", e);
        }
        platform.on("getNearbyStations", CenterPositionRequest.class, this::getNearbyStations);
        platform.on("getSearchCity", SearchActivityStationsRequest.class, this::getSearchCity);
        platform.on("getSearchStation", SearchActivityStationsRequest.class, this::getSearchStation);
        platform.on("getStationPoles", StationsRequest.class, this::getStationPoles);
        platform.on("getPolesDetail", PolesInfoRequest.class, this::getPolesDetail);
        platform.on("geCurrentProcess", PolesInfoRequest.class, this::geCurrentProcess);
        platform.on("GetFavorites", UserFavourite.class, this::getFavorites);
        platform.on("AddFavourite", FavouriteRequest.class, this::addFavourite);
        platform.on("CancelFavourite", FavouriteRequest.class, this::cancelFavourite);
        platform.on("selectComment", CommentSelectRequest.class, this::selectComment);
        platform.on("insertComment", CommentRequest.class, this::insertComment);
        platform.on("queryComment", CommentSelectRequest.class, this::queryComment);
        platform.on("reservationPoles", ReservRequest.class, this::reservationPoles);
        platform.on("reservPole", ReservRequest.class, this::reservPole);
        platform.on("cancelReserv", ReservRequest.class, this::cancelReserv);
        platform.on("dropLock", ReservRequest.class, this::dropLock);
    }

    // ---- helpers ----

    private static Response answer(ResponseCodeType type, String msg) {
        return PlatformServer.answer(new Response(), type, msg);
    }

    private static double number(String s, double otherwise) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return otherwise;
        }
    }

    /** The user with the id, if the token (when the request carries one) is the user's current one. */
    private PlatformState.User user(String userID, String token) {
        for (PlatformState.User u : platform.state.users) {
            if (u.userID.equals(userID)) {
                return token == null || token.equals(u.token) ? u : null;
            }
        }
        return null;
    }

    private PlatformState.User user(Integer userId) {
        return userId == null ? null : user(String.valueOf(userId), null);
    }

    private PlatformState.Station station(String stationId) {
        return platform.state.station(stationId);
    }

    private PlatformState.Station stationOf(PlatformState.Pile pile) {
        return platform.state.stationOf(pile.polesCode);
    }

    /** The customer's booked reservation, or null. */
    private PlatformState.Reservation reservationOf(String custId) {
        for (PlatformState.Reservation r : platform.state.reservations()) {
            if (r.bookingStatus == 0 && r.custId.equals(custId)) {
                return r;
            }
        }
        return null;
    }

    private PlatformState.Reservation reservationOn(String polesCode) {
        for (PlatformState.Reservation r : platform.state.reservations()) {
            if (r.bookingStatus == 0 && r.polesCode.equals(polesCode)) {
                return r;
            }
        }
        return null;
    }

    /** The station's prices, one fee a period. */
    static ArrayList<StationFeeModel> fees(PlatformState.Station s) {
        ArrayList<StationFeeModel> fees = new ArrayList<>();
        for (PlatformState.Price p : s.prices) {
            StationFeeModel fee = new StationFeeModel();
            fee.stationId = s.stationId;
            fee.cityCode = s.cityCode;
            fee.feeTime = p.startTime + "-" + p.endTime;
            fee.powerFee = p.elecPrice;
            fee.serverFee = p.servicePrice;
            fee.totalFee = new BigDecimal(p.elecPrice).add(new BigDecimal(p.servicePrice)).setScale(2).toPlainString();
            fees.add(fee);
        }
        return fees;
    }

    private static boolean dc(PlatformState.Pile p) {
        return "DC".equals(p.type);
    }

    /** The app's pile state codes (PoleAdapter, NewStationFragment). */
    private static String occupyStatus(PlatformState.Pile p) {
        switch (p.state) {
            case "free":
                return "0";
            case "charging":
                return "2";
            case "fault":
                return "6";
            case "offline":
                return "8";
            default:
                return "12";
        }
    }

    /** A station as the app's lists and detail screens read it: pile counts by type and state, one fee a period. */
    static StationInfo stationInfo(PlatformState state, PlatformState.Station s) {
        StationInfo info = new StationInfo();
        info.stationId = s.stationId;
        info.stationCode = s.stationId;
        info.stationName = s.stationName;
        info.cityCode = s.cityCode;
        PlatformState.City city = state.city(s.cityCode);
        info.cityName = city == null ? "" : city.cityName;
        info.address = s.address;
        info.latitude = String.valueOf(s.lat);
        info.longitude = String.valueOf(s.lng);
        info.openingHours = s.openTime;
        info.company = s.company;
        info.phoneNumber = s.phone;
        info.openStatus = s.openStatus;
        info.isQRCode = "3";
        info.ownerDetail = 1;
        info.ifOccupySup = 2;
        info.reservable = s.reservable ? "YES" : "NO";
        info.pictures = s.pictures == null ? null : s.pictures.toString().replace(" ", "");
        int ac = 0, dc = 0, freeAc = 0, freeDc = 0;
        for (PlatformState.Pile p : s.piles) {
            boolean free = "free".equals(p.state);
            if (dc(p)) {
                dc++;
                freeDc += free ? 1 : 0;
            } else {
                ac++;
                freeAc += free ? 1 : 0;
            }
        }
        info.totalACs = String.valueOf(ac);
        info.totalDCs = String.valueOf(dc);
        info.freeACs = String.valueOf(freeAc);
        info.freeDCs = String.valueOf(freeDc);
        info.stationFees = fees(s);
        return info;
    }

    private List<StationInfo> infos(List<PlatformState.Station> stations) {
        List<StationInfo> list = new ArrayList<>();
        for (PlatformState.Station s : stations) {
            list.add(stationInfo(platform.state, s));
        }
        return list;
    }

    // ---- finding stations ----

    /** Stations within the radius (metres, 10 km when absent) of the centre, nearest first. */
    private StationResponse getNearbyStations(CenterPositionRequest req) {
        StationResponse res = new StationResponse();
        double lat = number(req == null ? null : req.centerLatitude, Double.NaN);
        double lng = number(req == null ? null : req.centerLongitude, Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            res.responsecode = ResponseCodeType.InputError.getCode();
            res.msg = ResponseCodeType.InputError.getDesc();
            return res;
        }
        double radius = number(req.radius, 10000);
        List<PlatformState.Station> near = new ArrayList<>();
        for (PlatformState.Station s : platform.state.stations) {
            if (PlatformState.distance(lat, lng, s.lat, s.lng) <= radius) {
                near.add(s);
            }
        }
        near.sort(Comparator.comparingDouble(s -> PlatformState.distance(lat, lng, s.lat, s.lng)));
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.data = infos(near);
        res.stations = res.data;
        return res;
    }

    /** The stations of the city whose name holds the key word, nearest to the centre first. */
    private List<PlatformState.Station> search(SearchActivityStationsRequest req) {
        List<PlatformState.Station> found = new ArrayList<>();
        for (PlatformState.Station s : platform.state.stations) {
            if ((empty(req.ruleCityCode) || req.ruleCityCode.equals(s.cityCode))
                    && (empty(req.stationName) || s.stationName.contains(req.stationName.trim()))) {
                found.add(s);
            }
        }
        if (req.centerLatitude != 0 || req.centerLongitude != 0) {
            found.sort(Comparator.comparingDouble(s -> PlatformState.distance(req.centerLatitude, req.centerLongitude, s.lat, s.lng)));
        }
        return found;
    }

    /** The cities that have stations, in the platform's order. */
    private SearchCityResponse getSearchCity(SearchActivityStationsRequest req) {
        SearchCityResponse res = new SearchCityResponse();
        res.data = new ArrayList<>();
        for (PlatformState.City c : platform.state.cities) {
            for (PlatformState.Station s : platform.state.stations) {
                if (s.cityCode.equals(c.cityCode)) {
                    SearchCityResponse.CityModel city = new SearchCityResponse.CityModel();
                    city.cityCode = c.cityCode;
                    city.cityName = c.cityName;
                    res.data.add(city);
                    break;
                }
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** One page (pageNumber from 1) of search; result 0 when the page is empty. */
    private SearchStationResponse getSearchStation(SearchActivityStationsRequest req) {
        SearchStationResponse res = new SearchStationResponse();
        List<PlatformState.Station> found = search(req);
        List<PlatformState.Station> page = PlatformServer.page(found, req.pageNumber, req.pageSize);
        res.responsecode = ResponseCodeType.Normal.getCode();
        if (page.isEmpty()) {
            res.result = 0;
            return res;
        }
        res.result = 1;
        res.data = res.new SearchStationModel();
        res.data.infoList = new ArrayList<>(infos(page));
        res.data.total = found.size();
        res.data.pages = PlatformServer.pages(found.size(), req.pageSize);
        return res;
    }

    // ---- piles ----

    private ConnectorInfo connector(PlatformState.Station s, int index) {
        PlatformState.Pile p = s.piles.get(index);
        ConnectorInfo c = new ConnectorInfo();
        c.polesCode = p.polesCode;
        c.deviceCode = p.polesCode;
        c.polesName = (index + 1) + "#";
        c.power = String.valueOf(p.power);
        c.isDC = dc(p) ? "YES" : "NO";
        c.isAC = dc(p) ? "NO" : "YES";
        c.isAD = "NO";
        c.isChargeDisCharge = "NO";
        c.occupyStatus = occupyStatus(p);
        c.status = c.occupyStatus;
        c.isOnline = "offline".equals(p.state) ? "NO" : "YES";
        c.enabled = "offline".equals(p.state) ? "NO" : "YES";
        c.isQRCode = "YES";
        c.ownerDetail = p.operatorId == null ? "1" : "3";
        c.reservable = s.reservable ? "YES" : "NO";
        c.supMinute = RESERVE_MINUTES;
        c.downLock = 1;
        c.lockCode = "";
        c.parkNo = "";
        c.stationFees = fees(s);
        return c;
    }

    private StationPolesResponse getStationPoles(StationsRequest req) {
        StationPolesResponse res = new StationPolesResponse();
        PlatformState.Station s = req == null ? null : station(req.stationCode);
        if (s == null) {
            res.responsecode = ResponseCodeType.StationNotExists.getCode();
            return res;
        }
        res.connectors = new ArrayList<>();
        for (int i = 0; i < s.piles.size(); i++) {
            res.connectors.add(connector(s, i));
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private PolesResponse getPolesDetail(PolesInfoRequest req) {
        PolesResponse res = new PolesResponse();
        PlatformState.Pile p = req == null ? null : platform.state.pile(req.polesCode);
        if (p == null) {
            return PlatformServer.answer(res, ResponseCodeType.PoleStatusError, null);
        }
        PlatformState.Station s = stationOf(p);
        ConnectorInfo c = connector(s, s.piles.indexOf(p));
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.polesCode = c.polesCode;
        res.polesName = s.stationName + (s.piles.indexOf(p) + 1) + "号桩";
        res.deviceCode = c.deviceCode;
        res.gunNumber = c.polesCode;
        res.stationCode = s.stationId;
        res.stationName = s.stationName;
        res.cityCode = s.cityCode;
        res.unitId = s.stationId;
        res.power = c.power;
        res.isAC = c.isAC;
        res.isDC = c.isDC;
        res.batterychargeType = dc(p) ? "1" : "2";
        res.status = c.status;
        res.occupyStatus = c.occupyStatus;
        res.isOnline = c.isOnline;
        res.enabled = c.enabled;
        res.isQRCode = c.isQRCode;
        res.openStatus = s.openStatus;
        res.parkingServicetime = s.parkingServicetime;
        res.parkingFeestandard = s.parkingFeestandard;
        res.ownerDetail = c.ownerDetail;
        res.operatorId = p.operatorId;
        res.fixedSup = p.fixedSupMinute > 0 ? 1 : 0;
        res.fixedSupMinute = p.fixedSupMinute;
        res.payFirstRefundTime = "30";
        res.reservable = c.reservable;
        res.isBook = reservationOn(p.polesCode) == null ? "NO" : "YES";
        res.parkNo = c.parkNo;
        res.stationFees = c.stationFees;
        return res;
    }

    /** The pile's state in StatusType codes, with the voltage and current of a running charge. */
    private CurrentProcessResponse geCurrentProcess(PolesInfoRequest req) {
        CurrentProcessResponse res = new CurrentProcessResponse();
        PlatformState.Pile p = req == null ? null : platform.state.pile(req.polesCode);
        if (p == null) {
            res.responsecode = ResponseCodeType.PoleNoExist.getCode();
            return res;
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        if ("charging".equals(p.state)) {
            int volts = dc(p) ? 500 : 220;
            res.status = "1";
            res.voltage = String.valueOf(volts);
            res.intensity = String.valueOf(Math.round(p.power * 1000.0 / volts));
        } else if ("free".equals(p.state)) {
            res.status = reservationOn(p.polesCode) == null ? "0" : "2";
        } else {
            res.status = "offline".equals(p.state) ? "5" : "4";
        }
        return res;
    }

    // ---- favourites ----

    private List<String> favourites(PlatformState.User u) {
        return data.favourites.computeIfAbsent(u.userID, k -> new ArrayList<>());
    }

    private FavouriteResponse getFavorites(UserFavourite req) {
        FavouriteResponse res = new FavouriteResponse();
        PlatformState.User u = req == null ? null : user(req.userID, req.token);
        if (u == null) {
            res.responsecode = ResponseCodeType.TokenErrer.getCode();
            res.msg = ResponseCodeType.TokenErrer.getDesc();
            return res;
        }
        res.data = new ArrayList<>();
        for (String id : favourites(u)) {
            PlatformState.Station s = station(id);
            if (s != null) {
                StationInfo info = stationInfo(platform.state, s);
                info.isFavorite = true;
                res.data.add(info);
            }
        }
        res.recordsCount = res.data.size();
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private Response addFavourite(FavouriteRequest req) {
        PlatformState.User u = req == null ? null : user(req.userID, null);
        if (u == null) {
            return answer(ResponseCodeType.TokenErrer, null);
        }
        if (station(req.stationCode) == null) {
            return answer(ResponseCodeType.StationNotExists, null);
        }
        if (favourites(u).contains(req.stationCode)) {
            return answer(ResponseCodeType.StationFollowed, null);
        }
        favourites(u).add(req.stationCode);
        return answer(ResponseCodeType.Normal, "收藏成功");
    }

    private Response cancelFavourite(FavouriteRequest req) {
        PlatformState.User u = req == null ? null : user(req.userID, null);
        if (u == null) {
            return answer(ResponseCodeType.TokenErrer, null);
        }
        if (!favourites(u).remove(req.stationCode)) {
            return answer(ResponseCodeType.StationUnfollowed, null);
        }
        return answer(ResponseCodeType.Normal, "取消收藏成功");
    }

    // ---- comments ----

    /** The station's comments, newest first. */
    private CommentResponse selectComment(CommentSelectRequest req) {
        CommentResponse res = new CommentResponse();
        res.data = new CommentResponse.DataBean();
        res.data.infoList = new ArrayList<>();
        for (Comment c : data.comments) {
            if (req != null && c.stationId.equals(req.commentStationsCode)) {
                CommentResponse.DataBean.InfoListBean bean = new CommentResponse.DataBean.InfoListBean();
                bean.commentId = c.commentId;
                bean.commentUserPhone = c.phone;
                bean.commentContent = c.content;
                bean.commentText = c.reply;
                bean.commentScore = c.score;
                bean.commentGreat = c.great;
                bean.commentTime = c.time;
                bean.commentType = 1;
                bean.commentShow = 1;
                res.data.infoList.add(bean);
            }
        }
        res.data.infoList.sort((a, b) -> Long.compare(b.commentTime, a.commentTime));
        return res;
    }

    /** A user's comment on each station listed: result 1 and a message, or result 0 and the reason. */
    private NewResponse insertComment(CommentRequest req) {
        NewResponse res = new NewResponse();
        if (req == null || platform.state.userByPhone(String.valueOf(req.commentUserPhone)) == null) {
            res.data = "请先登录";
            return res;
        }
        if (empty(req.commentContent) || req.commentContent.trim().isEmpty()) {
            res.data = "评论内容不能为空";
            return res;
        }
        if (req.commentScore < 0 || req.commentScore > 5 || req.commentStationList == null
                || req.commentStationList.isEmpty()) {
            res.data = ResponseCodeType.InputError.getDesc();
            return res;
        }
        for (CommentSelectRequest target : req.commentStationList) {
            if (station(target.commentStationsCode) == null) {
                res.data = ResponseCodeType.StationNotExists.getDesc();
                return res;
            }
        }
        for (CommentSelectRequest target : req.commentStationList) {
            Comment c = new Comment();
            c.stationId = target.commentStationsCode;
            c.commentId = data.comments.stream().mapToInt(x -> x.commentId).max().orElse(0) + 1;
            c.phone = req.commentUserPhone;
            c.content = req.commentContent.trim();
            c.score = req.commentScore;
            c.time = System.currentTimeMillis();
            data.comments.add(c);
        }
        res.result = 1;
        res.data = "评论成功";
        return res;
    }

    /** The station's comment activity: result 1 and its text while it runs, its text before or after, "unAct" if none. */
    private Response queryComment(CommentSelectRequest req) {
        Response res = new Response();
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.data = "unAct";
        for (CommentActivity a : data.commentActivities) {
            if (req != null && a.stationId.equals(req.commentStationsCode)) {
                long now = System.currentTimeMillis();
                boolean running = PlatformServer.millis(a.start) <= now && now < PlatformServer.millis(a.end);
                res.result = running ? 1 : 0;
                res.data = running ? a.text : "活动时间为" + a.start + "至" + a.end;
            }
        }
        return res;
    }

    // ---- reservations ----

    /** The reservations at the station (by its id), each marked whether it is the caller's. */
    private ReservationResponse reservationPoles(ReservRequest req) {
        ReservationResponse res = new ReservationResponse();
        PlatformState.Station s = req == null ? null : station(req.stationCode);
        if (s == null) {
            res.responsecode = ResponseCodeType.StationNotExists.getCode();
            res.msg = ResponseCodeType.StationNotExists.getDesc();
            return res;
        }
        PlatformState.User u = user(req.userId);
        res.data = new ArrayList<>();
        for (PlatformState.Reservation r : platform.state.reservations()) {
            if (r.bookingStatus == 0 && r.stationId.equals(s.stationId)) {
                ReservationResponse.DataBean bean = new ReservationResponse.DataBean();
                bean.gunNumber = r.polesCode;
                bean.bookingTime = PlatformServer.millis(r.bookingTime);
                bean.groundLockCode = "";
                bean.isBookedByCustId = u != null && u.custId.equals(r.custId) ? "Yes" : "No";
                res.data.add(bean);
            }
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** Holds a free pile for the caller until the booking time (at most RESERVE_MINUTES ahead). */
    private Response reservPole(ReservRequest req) {
        PlatformState.User u = req == null ? null : user(req.userId);
        if (u == null) {
            return answer(ResponseCodeType.TokenErrer, null);
        }
        PlatformState.Pile p = platform.state.pile(req.gunNumber);
        if (p == null) {
            return answer(ResponseCodeType.PoleNoExist, null);
        }
        PlatformState.Station s = stationOf(p);
        if (!s.reservable || !"free".equals(p.state) || reservationOn(p.polesCode) != null) {
            return answer(ResponseCodeType.OperateFail, "该充电桩当前不可预约");
        }
        if (reservationOf(u.custId) != null) {
            return answer(ResponseCodeType.MobileNumberIsExist, null);
        }
        long now = System.currentTimeMillis();
        long time = now + RESERVE_MINUTES * 60000L;
        if (!empty(req.bookingTime_fe)) {
            time = PlatformServer.millis(req.bookingTime_fe);
            if (time == 0) {
                return answer(ResponseCodeType.InputError, null);
            }
        }
        if (time <= now || time > now + RESERVE_MINUTES * 60000L + 60000L) {
            return answer(ResponseCodeType.OperateFail, "预约时间需在" + RESERVE_MINUTES + "分钟之内");
        }
        PlatformState.Reservation r = new PlatformState.Reservation();
        r.orderNo = "R" + new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(now);
        r.custId = u.custId;
        r.stationId = s.stationId;
        r.polesCode = p.polesCode;
        r.parkingSpaceNumber = req.parkingSpaceNumber;
        r.bookingTime = PlatformServer.time(time);
        platform.state.reservations.add(r);
        return answer(ResponseCodeType.Normal, "预约成功");
    }

    private Response cancelReserv(ReservRequest req) {
        PlatformState.User u = req == null ? null : user(req.userId);
        if (u == null) {
            return answer(ResponseCodeType.TokenErrer, null);
        }
        PlatformState.Reservation r = reservationOf(u.custId);
        if (r == null || !empty(req.gunNumber) && !r.polesCode.equals(req.gunNumber)) {
            return answer(ResponseCodeType.CancelReservationNotExist, null);
        }
        r.bookingStatus = 2;
        return answer(ResponseCodeType.Normal, "预约已取消");
    }

    /** Lowers the parking lock of the pile the caller reserved. */
    private Response dropLock(ReservRequest req) {
        PlatformState.User u = req == null ? null : user(req.userId);
        if (u == null) {
            return answer(ResponseCodeType.TokenErrer, null);
        }
        PlatformState.Reservation r = reservationOf(u.custId);
        if (r == null || !r.polesCode.equals(req.gunNumber)) {
            return answer(ResponseCodeType.CancelReservationNotExist, null);
        }
        return answer(ResponseCodeType.Normal, "地锁已降下");
    }
}
