// Stand-in for the charging platform, the server that the app's ReservationDelegateImpl talks to and
// that commands the charging piles. It is not rebuilt: this small HTTP server on a loopback port reads
// the HttpJson envelope {"header": {"command": ...}, "body": {...}}, hands the body to the handler of
// header.command and answers {"header": {...}, "body": <the app's own response class>}, computed from
// the request and an in-memory state seeded from platform.json. An unknown command is answered with
// code 9999. Each command has one handler: registering a command twice fails at the start. SMS codes
// are not sent anywhere: they are printed and kept for lastSms(phone).
// Start: java -cp <classpath> com.sysavio.icharge.stub.PlatformServer [port]   (default 9680)
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgRequestHeader;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.ChargerRequest;
import com.sysavio.icharge.service.request.LoginGroupRequest;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.RegisterRequest;
import com.sysavio.icharge.service.request.SMScodeRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.service.response.ChargerResponse;
import com.sysavio.icharge.service.response.LoginGroupBResponse;
import com.sysavio.icharge.service.response.LoginResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.CityResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {

    private static final long SMS_VALID_MS = 5 * 60 * 1000;

    interface Command<Q> {
        Object answer(Q request);
    }

    private static class Handler<Q> {
        final Class<Q> requestType;
        final Command<Q> command;

        Handler(Class<Q> requestType, Command<Q> command) {
            this.requestType = requestType;
            this.command = command;
        }

        Object answer(Gson gson, JsonElement body) {
            Q request = body == null || body.isJsonNull() ? null : gson.fromJson(body, requestType);
            return command.answer(request);
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler<?>> handlers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final HttpServer server;
    final PlatformState state = PlatformState.load();
    /** The messages, feedback and settings commands (set by MeCommands). */
    public MeCommands me;
    /** The orders, which invoices are made for (set by OrderCommands). */
    OrderCommands orders;
    /** The points ledger, which the Me tab's sign-in reads (set by PointsCommands). */
    PointsCommands points;
    /** The coupons, which an exchange of points issues (set by CouponCommands). */
    CouponCommands coupons;
    /** The charging commands, whose progress answer the group and worker lists show (set by ChargingCommands). */
    ChargingCommands charging;

    /** Listens on the loopback address; port 0 takes a free port (see getPort). */
    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        on("login", LoginRequest.class, this::login);
        on("noSecretLogin", LoginRequest.class, this::noSecretLogin);
        on("LoginWX", LoginRequest.class, this::loginWX);
        on("checkIsRegisterNew", MobilePhoneRequest.class, this::checkIsRegisterNew);
        on("sendSmsCode", MobilePhoneRequest.class, this::sendSmsCode);
        on("validateSmsCode", SMScodeRequest.class, this::validateSmsCode);
        on("GetCityInfo", Object.class, this::getCityInfo);
        on("registerUser", RegisterRequest.class, this::registerUser);
        on("noSecretRegister", RegisterRequest.class, this::noSecretRegister);
        on("loginGroupB", LoginGroupRequest.class, this::loginGroupB);
        on("getChargerLogin", ChargerRequest.class, this::getChargerLogin);
        loginCommands = new LoginCommands(this); // passwords, graphic codes, WeChat binding, undoing a cancellation
        // Each area of the app keeps its commands in a class of its own beside this one.
        new StartCommands(this); // launch, home, map, news and Me tabs
        new StationCommands(this); // stations, their detail, comments, favourites, reservations
        new ChargingCommands(this); // scanning, charging, timed charging
        new OrderCommands(this); // orders, payment of orders
        new RechargeCommands(this); // recharge and month cards
        new CardCommands(this); // accounts, charging cards, balance, refunds
        new CouponCommands(this); // coupons, promotions, cars
        new InvoiceCommands(this); // invoices
        new MeCommands(this); // messages, news, feedback, settings, account cancellation
        new PointsCommands(this); // points shop, trips
        new WorkerCommands(this); // charging workers and group accounts
        new OtherCommands(this); // commands of the other-version screens
    }

    <Q> void on(String command, Class<Q> requestType, Command<Q> handler) {
        if (handlers.put(command, new Handler<>(requestType, handler)) != null) {
            throw new IllegalStateException("command registered twice: " + command);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The stand-in's own web address, its loopback host and port, for the pages it serves. */
    String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSms(String phone) {
        PlatformState.Sms sms = state.sms.get(phone);
        return sms == null ? null : sms.code;
    }

    private final LoginCommands loginCommands;

    /** The graphic code that getcheckCode drew last, or null. */
    public synchronized String lastCheckCode() {
        return loginCommands.lastCheckCode;
    }

    public static void main(String[] args) throws IOException {
        PlatformServer platform = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 9680);
        platform.start();
        System.out.println("charging platform stand-in on http://127.0.0.1:" + platform.getPort() + "/");
    }

    private void exchange(HttpExchange ex) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            JsonObject envelope = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
            MsgRequestHeader header = gson.fromJson(envelope.get("header"), MsgRequestHeader.class);
            MsgResponseHeader responseHeader = new MsgResponseHeader();
            responseHeader.setProtocol(header.getProtocol());
            responseHeader.setCommand(header.getCommand());
            Message<MsgResponseHeader, Object> message = new Message<>();
            message.setHeader(responseHeader);
            message.setBody(answer(header.getCommand(), envelope.get("body")));
            reply = gson.toJson(message).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    synchronized Object answer(String command, JsonElement body) {
        Handler<?> handler = handlers.get(command);
        if (handler == null) {
            Response res = new Response();
            res.responsecode = ResponseCodeType.Unknown.getCode();
            res.msg = "unknown command: " + command;
            return res;
        }
        return handler.answer(gson, body);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            text.write(buf, 0, n);
        }
        return text.toString("UTF-8");
    }

    /** Sends a new SMS code to the phone: it is printed and kept for checking. */
    void sms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        state.sms.put(phone, new PlatformState.Sms(code, System.currentTimeMillis()));
        System.out.println("[platform] SMS to " + phone + ": " + code);
    }

    // ---- helpers of the commands

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Sets an answer's responsecode and msg (the type's own text when msg is null). */
    static <T> T answer(T res, ResponseCodeType type, String msg) {
        try {
            res.getClass().getField("responsecode").set(res, type.getCode());
            res.getClass().getField("msg").set(res, msg == null ? type.getDesc().trim() : msg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return res;
    }

    static Response answer(String code, String msg) {
        Response res = new Response();
        res.responsecode = code;
        res.msg = msg;
        return res;
    }

    static Response answer(ResponseCodeType type) {
        return answer(type.getCode(), type.getDesc().trim());
    }

    /** The answer of the account commands, whose code and message are inside data. */
    static AccountResponse account(String code, String msg) {
        AccountResponse res = new AccountResponse();
        res.data = new AccountResponse.DataBean();
        res.data.responsecode = code;
        res.data.msg = msg;
        return res;
    }

    static String time(long at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(at));
    }

    static long millis(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static long fen(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /** The time's digits compared with a bound's (a date or a date and time, with or without separators). */
    private static int compareDigits(String time, String bound) {
        String t = time.replaceAll("\\D", "");
        String b = bound.replaceAll("\\D", "");
        return t.substring(0, Math.min(t.length(), b.length())).compareTo(b);
    }

    /** Whether the time ("yyyy-MM-dd HH:mm:ss") falls in the range the screens send, each bound optional. */
    static boolean within(String time, String stime, String etime) {
        return (empty(stime) || compareDigits(time, stime) >= 0) && (empty(etime) || compareDigits(time, etime) <= 0);
    }

    /** A page the app's web view shows, as a data: URL of its HTML. */
    static String dataUrl(String html) {
        try {
            return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One page of the list; pages count from 1, 10 rows unless told. */
    static <T> List<T> page(List<T> list, Integer pageIndex, Integer pageSize) {
        int size = pageSize == null || pageSize < 1 ? 10 : pageSize;
        int from = Math.min(list.size(), ((pageIndex == null || pageIndex < 1 ? 1 : pageIndex) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** How many pages the rows fill. */
    static int pages(int rows, Integer pageSize) {
        int size = pageSize == null || pageSize < 1 ? 10 : pageSize;
        return (rows + size - 1) / size;
    }

    private static LoginResponse loginFailed(String code, String msg) {
        LoginResponse res = new LoginResponse();
        res.responsecode = code;
        res.msg = msg;
        res.responsedesc = msg;
        return res;
    }

    private static LoginResponse loginFailed(ResponseCodeType type) {
        return loginFailed(type.getCode(), type.getDesc().trim());
    }

    /** Opens a session: a new token replaces the user's previous one. */
    private LoginResponse session(PlatformState.User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        state.current = user;
        LoginResponse res = new LoginResponse();
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.msg = "登录成功";
        res.userID = user.userID;
        res.token = user.token;
        res.custId = user.custId;
        res.loginName = user.loginName;
        res.mobilePhone = user.mobilePhone;
        res.cityCode = user.cityCode;
        res.cityName = state.cityName(user.cityCode);
        res.unionId = user.unionId;
        res.unitId = user.unitId;
        res.type = user.type;
        res.passwordLogo = empty(user.passwordHash) ? 0 : 1;
        return res;
    }

    /** Null when the code is the valid last one sent to the phone, else the failure code. */
    private ResponseCodeType checkSms(String phone, String code) {
        PlatformState.Sms sms = state.sms.get(phone);
        if (sms == null) {
            return ResponseCodeType.SmsCodeNotExist;
        }
        if (System.currentTimeMillis() - sms.sentAt > SMS_VALID_MS) {
            return ResponseCodeType.SmsCodeTimeOut;
        }
        return sms.code.equals(code) ? null : ResponseCodeType.SmsCodeError;
    }

    private LoginResponse login(LoginRequest req) {
        PlatformState.User user = state.userByPhone(req.loginName);
        if (user == null) {
            return loginFailed("1003", "该手机号未注册");
        }
        if (empty(user.passwordHash)) {
            return loginFailed("1014", "该用户未设置密码");
        }
        if (!user.passwordHash.equalsIgnoreCase(String.valueOf(req.passwordEncrypt))) {
            return loginFailed(ResponseCodeType.AccountOrPasswordError);
        }
        if (user.cancelTime != null) {
            return loginFailed("1013", user.cancelTime); // cancelled: the app reads the date from msg
        }
        return session(user);
    }

    /** Login by SMS code; an unregistered phone is answered 1003 and may then register without code. */
    private LoginResponse noSecretLogin(LoginRequest req) {
        ResponseCodeType failure = checkSms(req.loginName, req.checkCode);
        if (failure != null) {
            return loginFailed(failure);
        }
        PlatformState.User user = state.userByPhone(req.loginName);
        if (user == null) {
            state.verifiedPhones.put(req.loginName, true);
            return loginFailed("1003", "该手机号未注册");
        }
        if (user.cancelTime != null) {
            return loginFailed("1013", user.cancelTime);
        }
        return session(user);
    }

    /** The WeChat code exchange is not reproduced: the code stands for the WeChat union id. */
    private LoginResponse loginWX(LoginRequest req) {
        PlatformState.User user = state.userByUnionId(req.code);
        if (user == null) {
            LoginResponse res = loginFailed(ResponseCodeType.CustomNoRegister);
            res.unionId = req.code;
            return res;
        }
        if (user.cancelTime != null) {
            return loginFailed("1013", user.cancelTime);
        }
        return session(user);
    }

    /** 0000: not registered yet; 1002: registered; 1003: cancelled, msg tells when. */
    private Response checkIsRegisterNew(MobilePhoneRequest req) {
        Response res = new Response();
        PlatformState.User user = state.userByPhone(req.mobilePhone);
        if (user != null && user.cancelTime != null) {
            res.responsecode = "1003";
            res.msg = user.cancelTime;
            return res;
        }
        boolean registered = user != null;
        ResponseCodeType type = registered ? ResponseCodeType.MobileRegistered : ResponseCodeType.Normal;
        res.responsecode = type.getCode();
        res.msg = type.getDesc().trim();
        return res;
    }

    Response sendSmsCode(MobilePhoneRequest req) {
        Response res = new Response();
        if (empty(req.mobilePhone)) {
            res.responsecode = ResponseCodeType.MobileNotNull.getCode();
            res.msg = ResponseCodeType.MobileNotNull.getDesc();
            return res;
        }
        ResponseCodeType failure = empty(req.randomString) ? null : loginCommands.checkGraphicCode(req.randomString, req.checkCode);
        if (failure != null) {
            res.responsecode = failure.getCode();
            res.msg = failure.getDesc().trim();
            return res;
        }
        sms(req.mobilePhone);
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.msg = "验证码已发送";
        return res;
    }

    private Response validateSmsCode(SMScodeRequest req) {
        String phone = empty(req.mobilePhone) ? req.phoneNum : req.mobilePhone;
        ResponseCodeType failure = checkSms(phone, req.code);
        Response res = new Response();
        res.responsecode = (failure == null ? ResponseCodeType.Normal : failure).getCode();
        res.msg = failure == null ? "验证通过" : failure.getDesc().trim();
        if (failure == null) {
            state.verifiedPhones.put(phone, true);
        }
        return res;
    }

    private CityResponse getCityInfo(Object req) {
        CityResponse res = new CityResponse();
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.cityList = new ArrayList<>();
        for (PlatformState.City c : state.cities) {
            CityResponse.CityInfo info = new CityResponse.CityInfo();
            info.cityCode = c.cityCode;
            info.cityName = c.cityName;
            res.cityList.add(info);
        }
        return res;
    }

    private LoginResponse register(RegisterRequest req) {
        if (empty(req.mobilePhone)) {
            return loginFailed(ResponseCodeType.MobileNotNull);
        }
        if (state.userByPhone(req.mobilePhone) != null) {
            return loginFailed(ResponseCodeType.MobileRegistered);
        }
        PlatformState.User user = new PlatformState.User();
        int next = 10001;
        for (PlatformState.User u : state.users) {
            next = Math.max(next, Integer.parseInt(u.userID) + 1);
        }
        user.userID = String.valueOf(next);
        user.custId = String.valueOf(next + 10000);
        user.mobilePhone = req.mobilePhone;
        user.loginName = empty(req.loginName) ? req.mobilePhone : req.loginName;
        user.passwordHash = empty(req.passwordEncrypt) ? "" : req.passwordEncrypt;
        user.cityCode = req.cityCode;
        user.unitId = "";
        user.unionId = empty(req.openId) ? "" : req.openId;
        user.type = "Restructure";
        state.users.add(user);
        state.verifiedPhones.remove(req.mobilePhone);
        return session(user);
    }

    /** Registration with the SMS code sent to the phone, or after the phone was verified. */
    private LoginResponse registerUser(RegisterRequest req) {
        if (!state.verifiedPhones.containsKey(req.mobilePhone)) {
            ResponseCodeType failure = checkSms(req.mobilePhone, req.shortMsg);
            if (failure != null) {
                return loginFailed(failure);
            }
        }
        return register(req);
    }

    /** Registration of a phone whose SMS code was checked by noSecretLogin or validateSmsCode. */
    private LoginResponse noSecretRegister(RegisterRequest req) {
        if (!state.verifiedPhones.containsKey(req.mobilePhone)) {
            return loginFailed(ResponseCodeType.SmsCodeNotExist);
        }
        return register(req);
    }

    private LoginGroupBResponse loginGroupB(LoginGroupRequest req) {
        LoginGroupBResponse res = new LoginGroupBResponse();
        for (PlatformState.Group g : state.groups) {
            if (!g.card.equals(req.chargingVoucher)) {
                continue;
            }
            if (!g.passwordHash.equalsIgnoreCase(String.valueOf(req.password))) {
                break;
            }
            LoginGroupBResponse.DataBean data = new LoginGroupBResponse.DataBean();
            data.setUserId(g.userId);
            data.setCustId(g.custId);
            data.setCardId(g.card);
            data.setCityCode(g.cityCode);
            LoginGroupBResponse.DataBean.GroupCustBean cust = new LoginGroupBResponse.DataBean.GroupCustBean();
            cust.setGroupId(g.groupId);
            cust.setCustId(g.custId);
            cust.setCityCode(g.cityCode);
            cust.setIfScanCodeCharge(g.ifScanCodeCharge);
            cust.setIfTurnManyCharge(g.ifTurnManyCharge);
            data.setGroupCust(cust);
            res.setData(data);
            res.setResponsecode(ResponseCodeType.Normal.getCode());
            res.setMsg("登录成功");
            return res;
        }
        res.setResponsecode(ResponseCodeType.AccountOrPasswordError.getCode());
        res.setMsg(ResponseCodeType.AccountOrPasswordError.getDesc().trim());
        return res;
    }

    private ChargerResponse getChargerLogin(ChargerRequest req) {
        ChargerResponse res = new ChargerResponse();
        for (PlatformState.Worker w : state.workers) {
            if (!w.account.equals(req.charger_account)) {
                continue;
            }
            if (!w.passwordHash.equalsIgnoreCase(String.valueOf(req.charger_password))) {
                break;
            }
            w.token = UUID.randomUUID().toString().replace("-", "");
            state.sessionWorker = w;
            res.data = new ChargerResponse.ChargerModel();
            res.data.token = w.token;
            res.data.chargingWorkerInfo = new ChargerResponse.ChargerModel.ChargerWorkerModel();
            res.data.chargingWorkerInfo.workerId = w.workerId;
            res.data.chargingWorkerInfo.workerCode = w.workerCode;
            res.data.chargingWorkerInfo.name = w.name;
            res.data.chargingWorkerInfo.phone = w.phone;
            res.data.chargingWorkerInfo.groupName = w.groupName;
            res.responsecode = ResponseCodeType.Normal.getCode();
            res.msg = "登录成功";
            return res;
        }
        res.responsecode = ResponseCodeType.ChargerPasswordError.getCode();
        res.msg = "账号或密码错误";
        return res;
    }
}
