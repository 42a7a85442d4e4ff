// Part of the charging platform stand-in (see PlatformServer): the commands of the old main screen
// (MainActivity with MineFragment) and the tracking events that every screen sends. The old version
// check answers the release that selectParameterNew reports; the questionnaire campaign (its cities
// and period) comes from other.json beside this file; users and cities from PlatformState.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.QueryInformationRequest;
import com.sysavio.icharge.service.request.RefundListRequest;
import com.sysavio.icharge.service.request.SendClickRequest;
import com.sysavio.icharge.service.request.SendRequest;
import com.sysavio.icharge.service.request.UrlResquest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.SelectCardResponse;
import com.sysavio.icharge.service.response.UrlResponse;
import com.sysavio.icharge.service.response.terrace.ParametersRes;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class OtherCommands {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The code MineFragment shows in a dialog: the customer may not take part in the questionnaire. */
    private static final String NOT_IN_CAMPAIGN = "1057";

    private static class Campaign {
        List<String> cities;
        String from;
        String to;
    }

    private static class Data {
        Campaign questionnaire;
    }

    private final PlatformServer platform;
    private final Gson gson = new Gson();
    private final Data data;
    /** The tracking events received (page views and clicks), oldest first. */
    private final List<Object> events = new ArrayList<>();

    OtherCommands(PlatformServer platform) {
        this.platform = platform;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("other.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("other.json", e);
        }
        platform.on("selectParameter", JsonObject.class, this::selectParameter);
        platform.on("queryInformation", QueryInformationRequest.class, this::queryInformation);
        platform.on("selecrCard", RefundListRequest.class, this::selecrCard);
        platform.on("getUrl", UrlResquest.class, this::getUrl);
        platform.on("sendPoint", SendRequest.class, this::event);
        platform.on("sendClickPoint", SendClickRequest.class, this::event);
    }

    private static Response code(ResponseCodeType type) {
        Response res = new Response();
        res.responsecode = type.getCode();
        res.msg = type.getDesc().trim();
        return res;
    }

    private PlatformState.User user(String userID, String custId) {
        for (PlatformState.User u : platform.state.users) {
            if (u.userID.equals(userID) || u.custId.equals(custId)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The old version check: the release that selectParameterNew reports, in the old fields.
     * 建议升级 offers the download ("1"), 强制升级 demands it ("2"), anything else only tells ("0").
     */
    private ParametersRes selectParameter(JsonObject req) {
        ParametersRes latest = (ParametersRes) platform.answer("selectParameterNew", req);
        ParametersRes res = new ParametersRes();
        res.setResponsecode(latest.getResponsecode());
        ParametersRes.upgrade release = latest.getData();
        if (release == null) {
            return res;
        }
        String method = String.valueOf(release.getUpgradeMethod());
        boolean forced = method.equals("强制升级");
        res.setNw_version(release.getVersionNumber());
        res.setNw_Android_url(release.getPacketUrl());
        res.setPromptBox("1");
        res.setUpgrade(forced ? "2" : method.equals("建议升级") ? "1" : "0");
        res.setArticle(forced ? release.getEnforceContent() : release.getUpdateContent());
        return res;
    }

    /** Whether the customer may take the questionnaire: a user of one of its cities, within its period. */
    private Response questionnaire(PlatformState.User user) {
        Campaign c = data.questionnaire;
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(LocalDateTime.parse(c.from, TIME)) || now.isAfter(LocalDateTime.parse(c.to, TIME))) {
            Response res = new Response();
            res.responsecode = NOT_IN_CAMPAIGN;
            res.msg = "本次问卷调查不在进行中";
            return res;
        }
        if (c.cities.contains(user.cityCode)) {
            return code(ResponseCodeType.Normal);
        }
        List<String> names = new ArrayList<>();
        for (String code : c.cities) {
            PlatformState.City city = platform.state.city(code);
            names.add(city == null ? code : city.cityName);
        }
        Response res = new Response();
        res.responsecode = NOT_IN_CAMPAIGN;
        res.msg = "本次问卷调查只限" + String.join("、", names) + "用户参加";
        return res;
    }

    private Response queryInformation(QueryInformationRequest req) {
        PlatformState.User user = user(null, String.valueOf(req.custId));
        return user == null ? code(ResponseCodeType.CustomNoRegister) : questionnaire(user);
    }

    /** The user's platform account, a virtual card (userType 2). */
    private SelectCardResponse selecrCard(RefundListRequest req) {
        SelectCardResponse res = new SelectCardResponse();
        PlatformState.User user = user(String.valueOf(req.userId), null);
        if (user == null) {
            res.responsecode = ResponseCodeType.CustomNoRegister.getCode();
            res.msg = ResponseCodeType.CustomNoRegister.getDesc().trim();
            return res;
        }
        SelectCardResponse.Card card = res.new Card();
        card.cardId = "A" + user.custId;
        card.userId = user.userID;
        card.custId = user.custId;
        card.serviceId = user.mobilePhone;
        card.cityCode = user.cityCode;
        card.userType = "2";
        card.ifMain = "1";
        card.servingStatus = "1";
        res.data = card;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** The questionnaire page of the customer, as a data: URL that names the questionnaire. */
    private UrlResponse getUrl(UrlResquest req) {
        UrlResponse res = new UrlResponse();
        PlatformState.User user = user(null, req.custid);
        if (user == null || !user.mobilePhone.equals(req.serviceid)) {
            res.responsecode = ResponseCodeType.CustomNoRegister.getCode();
            res.msg = ResponseCodeType.CustomNoRegister.getDesc().trim();
            return res;
        }
        Response allowed = questionnaire(user);
        if (!ResponseCodeType.Normal.getCode().equals(allowed.responsecode)) {
            res.responsecode = allowed.responsecode;
            res.msg = allowed.msg;
            return res;
        }
        String page = "<h3>" + req.objstr + "</h3><p>" + user.mobilePhone + " " + req.cardid + "</p>";
        try {
            res.url = "data:text/html;charset=utf-8," + URLEncoder.encode(page, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** A tracking event (page view or click): kept, answered normal. */
    private Response event(Object req) {
        events.add(req);
        return code(ResponseCodeType.Normal);
    }
}
