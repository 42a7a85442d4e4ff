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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.sysavio.icharge.stub.PlatformServer.answer;
import static com.sysavio.icharge.stub.PlatformServer.dataUrl;
import static com.sysavio.icharge.stub.PlatformServer.now;
import static com.sysavio.icharge.stub.PlatformServer.within;

class OtherCommands {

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
        if (!within(now(), c.from, c.to)) {
            return answer(NOT_IN_CAMPAIGN, "本次问卷调查不在进行中");
        }
        if (c.cities.contains(user.cityCode)) {
            return answer(ResponseCodeType.Normal);
        }
        List<String> names = new ArrayList<>();
        for (String code : c.cities) {
            names.add(platform.state.cityName(code));
        }
        return answer(NOT_IN_CAMPAIGN, "本次问卷调查只限" + String.join("、", names) + "用户参加");
    }

    private Response queryInformation(QueryInformationRequest req) {
        PlatformState.User user = platform.state.userByCustId(String.valueOf(req.custId));
        return user == null ? answer(ResponseCodeType.CustomNoRegister) : questionnaire(user);
    }

    /** The user's platform account, a virtual card (userType 2). */
    private SelectCardResponse selecrCard(RefundListRequest req) {
        SelectCardResponse res = new SelectCardResponse();
        PlatformState.User user = platform.state.userById(String.valueOf(req.userId));
        if (user == null) {
            return answer(res, ResponseCodeType.CustomNoRegister, null);
        }
        PlatformState.Card account = platform.state.account(user);
        SelectCardResponse.Card card = res.new Card();
        card.cardId = account.cardId;
        card.userId = user.userID;
        card.custId = user.custId;
        card.serviceId = user.mobilePhone;
        card.cityCode = account.cityCode;
        card.userType = String.valueOf(account.userType);
        card.ifMain = "1";
        card.servingStatus = "1";
        res.data = card;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** The questionnaire page of the customer, as a data: URL that names the questionnaire. */
    private UrlResponse getUrl(UrlResquest req) {
        UrlResponse res = new UrlResponse();
        PlatformState.User user = platform.state.userByCustId(req.custid);
        if (user == null || !user.mobilePhone.equals(req.serviceid)) {
            return answer(res, ResponseCodeType.CustomNoRegister, null);
        }
        Response allowed = questionnaire(user);
        if (!ResponseCodeType.Normal.getCode().equals(allowed.responsecode)) {
            res.responsecode = allowed.responsecode;
            res.msg = allowed.msg;
            return res;
        }
        res.url = dataUrl("<h3>" + req.objstr + "</h3><p>" + user.mobilePhone + " " + req.cardid + "</p>");
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** A tracking event (page view or click): kept, answered normal. */
    private Response event(Object req) {
        events.add(req);
        return answer(ResponseCodeType.Normal);
    }
}
