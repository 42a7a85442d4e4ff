// Part of the charging platform stand-in (see PlatformServer): the commands of the login area that
// PlatformServer does not answer itself: registration checks with graphic codes, login, charging
// card and forgotten passwords, WeChat binding and undoing an account cancellation. The seed data
// of this area (a user with a weak password, a cancelled account) is in login.json beside this file;
// the charging cards with their holders' data are shared data (PlatformState, platform.json).
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.request.AccountCancelRequest;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.service.request.ResetCardPwdRequest;
import com.sysavio.icharge.service.request.ResetPwdRequest;
import com.sysavio.icharge.service.response.AccountResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.VerificationCodeResponse;
import com.sysavio.icharge.service.response.WXResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.sysavio.icharge.stub.PlatformServer.account;
import static com.sysavio.icharge.stub.PlatformServer.answer;

class LoginCommands {

    /** The digits 0-9 in a 5x7 pixel font, row by row. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};
    private static final int SCALE = 4;

    private static class Seed {
        List<PlatformState.User> users = new ArrayList<>();
    }

    private final PlatformServer platform;
    private final SecureRandom random = new SecureRandom();
    /** Graphic codes by the random string of the device that asked for them. */
    private final Map<String, String> checkCodes = new HashMap<>();
    String lastCheckCode;

    LoginCommands(PlatformServer platform) {
        this.platform = platform;
        Seed seed;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("login.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        platform.state.users.addAll(seed.users);
        platform.on("checkIsRegister", MobilePhoneRequest.class, this::checkIsRegister);
        platform.on("getcheckCode", MobilePhoneRequest.class, this::getcheckCode);
        platform.on("CheckPassword", LoginRequest.class, this::checkPassword);
        platform.on("resetPwd", JsonObject.class, this::resetPwd);
        platform.on("retrievePwd", ResetPwdRequest.class, this::retrievePwd);
        platform.on("retrievePwdN", ResetPwdRequest.class, this::retrievePwdN);
        platform.on("bindWX", LoginRequest.class, this::bindWX);
        platform.on("UnAccountCancel", AccountCancelRequest.class, this::unAccountCancel);
    }

    /** Null when the code is the one drawn for the device's random string, else the failure. */
    ResponseCodeType checkGraphicCode(String randomString, String code) {
        String drawn = checkCodes.get(randomString);
        if (drawn == null) {
            return ResponseCodeType.SmsCodeNotExist;
        }
        if (!drawn.equals(code)) {
            return ResponseCodeType.SmsCodeErrer;
        }
        checkCodes.remove(randomString);
        return null;
    }

    /** For finding a password: 0000 = not registered, 1003 = cancelled (msg: when), 1002 = registered. */
    private Response checkIsRegister(MobilePhoneRequest req) {
        PlatformState.User user = platform.state.userByPhone(req.mobilePhone);
        if (user == null) {
            return answer(ResponseCodeType.Normal.getCode(), "该手机号未注册");
        }
        if (user.cancelTime != null) {
            return answer("1003", user.cancelTime);
        }
        Response res = answer(ResponseCodeType.MobileRegistered);
        res.type = user.type;
        return res;
    }

    /** Draws a new 4-digit graphic code for the device's random string as a Base64 PNG. */
    private VerificationCodeResponse getcheckCode(MobilePhoneRequest req) {
        VerificationCodeResponse res = new VerificationCodeResponse();
        if (PlatformServer.empty(req.randomString)) {
            res.responsecode = ResponseCodeType.InputParameterNotNull.getCode();
            res.msg = ResponseCodeType.InputParameterNotNull.getDesc();
            return res;
        }
        String code = String.format("%04d", random.nextInt(10000));
        checkCodes.put(req.randomString, code);
        lastCheckCode = code;
        BufferedImage image = new BufferedImage((5 * 4 + 5) * SCALE, 9 * SCALE, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, random.nextInt(8) == 0 ? 0xB0B0B0 : 0xFFFFFF);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int p = 0; p < glyph.length(); p++) {
                if (glyph.charAt(p) == '1') {
                    int left = (1 + i * 6 + p % 5) * SCALE;
                    int top = (1 + p / 5) * SCALE;
                    for (int dx = 0; dx < SCALE; dx++) {
                        for (int dy = 0; dy < SCALE; dy++) {
                            image.setRGB(left + dx, top + dy, 0x1A3C8C);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        res.graphics = Base64.getEncoder().encodeToString(png.toByteArray());
        res.responsecode = ResponseCodeType.Normal.getCode();
        res.msg = "获取成功";
        return res;
    }

    /** Checks the logged-in user's current password before it is changed. */
    private Response checkPassword(LoginRequest req) {
        PlatformState.User user = platform.state.userByCustId(req.custId);
        if (user == null) {
            return answer(ResponseCodeType.UserNotExist);
        }
        if (PlatformServer.empty(user.passwordHash) || !user.passwordHash.equalsIgnoreCase(req.passwordEncrypt)) {
            return answer(ResponseCodeType.PasswordError);
        }
        return answer(ResponseCodeType.Normal.getCode(), "密码正确");
    }

    /** resetPwd sets a login password (ResetPwdRequest) or a charging card's password (ResetCardPwdRequest). */
    private Response resetPwd(JsonObject body) {
        Gson gson = new Gson();
        if (body.has("cardNo")) {
            return resetCardPwd(gson.fromJson(body, ResetCardPwdRequest.class));
        }
        ResetPwdRequest req = gson.fromJson(body, ResetPwdRequest.class);
        PlatformState.User user = platform.state.userByPhone(req.mobilePhone);
        if (user == null) {
            return answer(ResponseCodeType.MobileNotExist);
        }
        return setPassword(user, req.passwordEncrypt);
    }

    private Response setPassword(PlatformState.User user, String passwordHash) {
        if (PlatformServer.empty(passwordHash)) {
            return answer(ResponseCodeType.PasswordNotNull);
        }
        user.passwordHash = passwordHash;
        return answer(ResponseCodeType.Normal.getCode(), "密码设置成功");
    }

    /** Only the holder (last four characters of the ID number and the phone) sets a new 6-digit password. */
    private Response resetCardPwd(ResetCardPwdRequest req) {
        Response res = new Response();
        PlatformState.Card card = platform.state.card(req.cardNo);
        if (card == null || card.userType != 1) {
            res.data = "卡号不存在";
        } else if (req.certNumber == null || !card.certNumber.toUpperCase().endsWith(req.certNumber.toUpperCase())
                || !card.phone.equals(req.mobilePhone)) {
            res.data = "身份证号码或手机号与持卡人信息不符";
        } else if (req.newPassword == null || !req.newPassword.matches("\\d{6}")) {
            res.data = "请输入6位数字密码";
        } else {
            card.password = req.newPassword;
            res.result = 1;
            res.data = "密码修改成功";
        }
        return res;
    }

    /** Sets a forgotten password once the phone's SMS code was checked by validateSmsCode. */
    private Response retrievePwd(ResetPwdRequest req) {
        if (platform.state.verifiedPhones.remove(req.mobilePhone) == null) {
            return answer(ResponseCodeType.SmsCodeNotExist);
        }
        PlatformState.User user = platform.state.userByPhone(req.mobilePhone);
        if (user == null) {
            return answer(ResponseCodeType.MobileNotExist);
        }
        return setPassword(user, req.passwordEncrypt);
    }

    /** Replaces a password after checking the old one. */
    private Response retrievePwdN(ResetPwdRequest req) {
        PlatformState.User user = platform.state.userByPhone(req.loginName);
        if (user == null) {
            return answer(ResponseCodeType.MobileNotExist);
        }
        if (PlatformServer.empty(user.passwordHash) || !user.passwordHash.equalsIgnoreCase(req.oldPasswordEncrypt)) {
            return answer(ResponseCodeType.OldPasswordError);
        }
        return setPassword(user, req.newPasswordEncrypt);
    }

    /** Binds WeChat to the user; as in LoginWX, the WeChat code stands for the union id. */
    private WXResponse bindWX(LoginRequest req) {
        WXResponse res = new WXResponse();
        PlatformState.User user = platform.state.userByCustId(req.custId);
        PlatformState.User bound = platform.state.userByUnionId(req.wxCode);
        if (user == null || PlatformServer.empty(req.wxCode)) {
            res.responsecode = ResponseCodeType.UserNotExist.getCode();
            res.msg = ResponseCodeType.UserNotExist.getDesc();
        } else if (bound != null && bound != user) {
            res.responsecode = ResponseCodeType.CustomRegistered.getCode();
            res.msg = "该微信已绑定其他账号";
        } else {
            user.unionId = req.wxCode;
            res.responsecode = ResponseCodeType.Normal.getCode();
            res.msg = "绑定成功";
            res.data = user.unionId;
        }
        return res;
    }

    /** Withdraws the cancellation of an account. */
    private AccountResponse unAccountCancel(AccountCancelRequest req) {
        PlatformState.User user = platform.state.userByPhone(req.mobilePhone);
        if (user == null || user.cancelTime == null) {
            return account(ResponseCodeType.CustomNoRegister.getCode(), "该账号没有待撤回的注销申请");
        }
        user.cancelTime = null;
        return account(ResponseCodeType.Normal.getCode(), "已撤销注销，请重新登录");
    }
}
