// Part of the charging platform stand-in (see PlatformServer): the commands of messages, news, feedback, settings, account cancellation.
// Messages, the FAQ, the service-account bindings and the app release are seeded from me.json beside
// this file; the release package is served for download at /download/ on the platform's port.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sysavio.icharge.entity.model.MessageBean;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.AccountCancelRequest;
import com.sysavio.icharge.service.request.AdviceRequest;
import com.sysavio.icharge.service.request.BindServiceRequest;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MessageRequest;
import com.sysavio.icharge.service.request.QueryCouponRequest;
import com.sysavio.icharge.service.request.terrace.PersonalInformationRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.service.response.BindServiceResponse;
import com.sysavio.icharge.service.response.FAQResponse;
import com.sysavio.icharge.service.response.MessageResponse;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.ParametersRes;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sysavio.icharge.stub.PlatformServer.account;
import static com.sysavio.icharge.stub.PlatformServer.millis;
import static com.sysavio.icharge.stub.PlatformServer.now;
import static com.sysavio.icharge.stub.PlatformServer.time;

public class MeCommands {


    static class Message {
        String messageid;
        int messageType;
        int daysAgo;
        String title;
        String city;
        String custId;
        String messageContent;
    }

    static class Release {
        String versionNumber;
        String upgradeMethod;
        String updateContent;
        String enforceContent;
        int packetBytes;
    }

    static class Data {
        List<Message> messages;
        List<FAQResponse.DataBean> faq;
        List<String> serviceAccounts;
        Release release;
    }

    /** The body of selectParameterNew (ParametRequest's fields have no getters). */
    static class VersionQuery {
        String version;
    }

    private final PlatformServer platform;
    private final Data data;
    private final long seededAt = System.currentTimeMillis();
    private final List<String> suggestions = new ArrayList<>();
    private final byte[] packet;

    MeCommands(PlatformServer platform) {
        this.platform = platform;
        platform.me = this;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("me.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("me.json", e);
        }
        packet = packet(data.release);
        platform.server.createContext("/download/", this::download);
        platform.on("getMessage", MessageRequest.class, this::getMessage);
        platform.on("queryFAQ", Object.class, this::queryFAQ);
        platform.on("SuggestRecord", AdviceRequest.class, this::suggestRecord);
        platform.on("submitInformation", PersonalInformationRequest.class, this::submitInformation);
        platform.on("bindService", BindServiceRequest.class, this::bindService);
        platform.on("selectParameterNew", VersionQuery.class, this::selectParameterNew);
        platform.on("unBindWX", LoginRequest.class, this::unBindWX);
        platform.on("passwordValidation", LoginRequest.class, this::passwordValidation);
        platform.on("AccountCancel", AccountCancelRequest.class, this::accountCancel);
        // The checks of the account cancellation, answered from the shared users and charges.
        platform.on("chargeProgress", QueryCouponRequest.class, this::chargeProgress);
    }

    /** The suggestions sent from the phone, oldest first. */
    public synchronized List<String> suggestions(String phone) {
        List<String> list = new ArrayList<>();
        for (String s : suggestions) {
            if (s.startsWith(phone + ":")) {
                list.add(s.substring(phone.length() + 1));
            }
        }
        return list;
    }

    /**
     * National messages, those of the request's city and those of its customer, released since
     * endTime (all national ones when no customer is given), newest first.
     */
    private MessageResponse getMessage(MessageRequest req) {
        long since = millis(req.endTime);
        MessageResponse res = new MessageResponse();
        res.data = new ArrayList<>();
        for (Message m : data.messages) {
            long released = seededAt - m.daysAgo * PlatformState.DAY;
            boolean mine = m.messageType == 0
                    || m.messageType == 1 && req.cityName != null && req.cityName.equals(m.city)
                    || m.messageType == 2 && m.custId.equals(req.custId);
            if (!mine || released < since) {
                continue;
            }
            MessageBean bean = new MessageBean();
            bean.messageid = m.messageid;
            bean.msgId = m.messageid;
            bean.messageType = m.messageType;
            bean.type = String.valueOf(m.messageType);
            bean.title = m.title;
            bean.messageContent = m.messageContent;
            bean.content = m.messageContent;
            bean.releaseTime = released;
            bean.time = time(released);
            bean.city = m.city;
            bean.custId = m.custId;
            res.data.add(bean);
        }
        res.data.sort((a, b) -> Long.compare(b.releaseTime, a.releaseTime));
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    private FAQResponse queryFAQ(Object req) {
        FAQResponse res = new FAQResponse();
        res.data = new ArrayList<>(data.faq);
        return res;
    }

    /** result 1: recorded; 0: no content. */
    private NewResponse suggestRecord(AdviceRequest req) {
        NewResponse res = new NewResponse();
        if (req == null || req.suggestCustContent == null || req.suggestCustContent.trim().isEmpty()) {
            res.result = 0;
            return res;
        }
        suggestions.add(req.suggestCustPhone + ":" + req.suggestCustContent.trim());
        System.out.println("[platform] suggestion from " + req.suggestCustPhone + ": " + req.suggestCustContent);
        res.result = 1;
        return res;
    }

    private Response submitInformation(PersonalInformationRequest req) {
        Response res = new Response();
        if (req == null || req.getPhoneNumber() == null) {
            res.responsecode = ResponseCodeType.MobileNotNull.getCode();
            res.msg = ResponseCodeType.MobileNotNull.getDesc().trim();
            return res;
        }
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.msg = "提交成功";
        return res;
    }

    /** isBindIng "1" when the customer follows the service account, else "0". */
    private BindServiceResponse bindService(BindServiceRequest req) {
        BindServiceResponse res = new BindServiceResponse();
        if (req == null || req.custId == null || platform.state.userByCustId(String.valueOf(req.custId)) == null) {
            res.responsecode = ResponseCodeType.CustomNoRegister.getCode();
            res.msg = ResponseCodeType.CustomNoRegister.getDesc();
            return res;
        }
        res.data = res.new Bean();
        res.data.isBindIng = data.serviceAccounts.contains(String.valueOf(req.custId)) ? "1" : "0";
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }

    /** The latest release; the app compares its version with it. */
    private ParametersRes selectParameterNew(VersionQuery req) {
        ParametersRes res = new ParametersRes();
        ParametersRes.upgrade up = res.new upgrade();
        Release r = data.release;
        up.setVersionNumber(r.versionNumber);
        up.setUpgradeMethod(r.upgradeMethod);
        up.setUpdateContent(r.updateContent);
        up.setEnforceContent(r.enforceContent);
        up.setPacketSize(new BigDecimal(r.packetBytes).divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP).toString());
        up.setPacketUrl("http://127.0.0.1:" + platform.getPort() + "/download/icharge-" + r.versionNumber + ".apk");
        res.setData(up);
        res.setResponsecode(ResponseCodeType.Normal.getCode());
        return res;
    }

    /** The release package: its version line, padded to its size. */
    private static byte[] packet(Release r) {
        byte[] head = ("icharge " + r.versionNumber + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = Arrays.copyOf(head, Math.max(r.packetBytes, head.length));
        for (int i = head.length; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }

    private void download(HttpExchange ex) throws IOException {
        String name = "/download/icharge-" + data.release.versionNumber + ".apk";
        boolean found = name.equals(ex.getRequestURI().getPath());
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(found ? 200 : 404, found ? packet.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            if (found) {
                out.write(packet);
            }
        }
    }

    private Response unBindWX(LoginRequest req) {
        Response res = new Response();
        PlatformState.User user = platform.state.userByCustId(req.custId);
        if (user == null || user.unionId == null || user.unionId.isEmpty() || !user.unionId.equals(req.unionId)) {
            res.responsecode = ResponseCodeType.CustomNoRegister.getCode();
            res.responsedesc = "未绑定该微信账号";
            return res;
        }
        user.unionId = "";
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.msg = "解绑成功";
        return res;
    }

    private AccountResponse passwordValidation(LoginRequest req) {
        PlatformState.User user = platform.state.userByPhone(req.loginName);
        if (user == null || user.passwordHash.isEmpty() || !user.passwordHash.equalsIgnoreCase(String.valueOf(req.passwordEncrypt))) {
            return account(ResponseCodeType.PasswordError.getCode(), ResponseCodeType.PasswordError.getDesc());
        }
        return account(ResponseCodeType.Normal.getCode(), "验证通过");
    }

    /** Cancels the account: its session ends and logins are refused (1013) from now on. */
    private AccountResponse accountCancel(AccountCancelRequest req) {
        PlatformState.User user = platform.state.userByPhone(req.mobilePhone);
        if (user == null || !user.custId.equals(req.custId) || user.cancelTime != null) {
            return account(ResponseCodeType.CustomNoRegister.getCode(), ResponseCodeType.CustomNoRegister.getDesc());
        }
        if (req.expMsg == null || req.expMsg.isEmpty()) {
            return account(ResponseCodeType.InputParameterNotNull.getCode(), "请选择注销原因");
        }
        user.cancelTime = now();
        user.token = null;
        System.out.println("[platform] account " + user.mobilePhone + " cancelled: " + req.expMsg);
        return account(ResponseCodeType.Normal.getCode(), "注销成功");
    }

    /** 0000: no charge runs on the card (the shared charges); else OperationFail. */
    private AccountResponse chargeProgress(QueryCouponRequest req) {
        PlatformState.Card card = platform.state.card(String.valueOf(req.cardId));
        for (PlatformState.Charge c : platform.state.charges) {
            if (card != null && c.charging && c.cardNo.equals(card.cardId)) {
                return account(ResponseCodeType.OperationFail.getCode(), "该账户有正在进行的充电");
            }
        }
        return account(ResponseCodeType.Normal.getCode(), "无正在进行的充电");
    }
}
