/*
 * Builds WeChat share requests for a web page or a mini-program page and sends them through App's
 * IWXAPI. Both shareWX versions put the object into a WXMediaMessage in message, then send
 * registers with WeChat if needed, checks that the WeChat app is installed and sends the request.
 * Nothing is sent when WeChat is missing.
 */
package com.sysavio.icharge.utils;

import com.sysavio.icharge.utils.context.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares to WeChat through the app's IWXAPI.
 */
public class ShareUtil {

    /**
     * Shares a web page. scene is SendMessageToWX.Req.WXSceneSession (0, a chat) or
     * WXSceneTimeline (1, moments); thumb may be null.
     */
    public static void shareWX(String title, String content, String url, byte[] thumb, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        // "webpage" starts the transaction id, which tells the share types apart.
        send(message(page, title, content, thumb), "webpage", scene);
    }

    /**
     * Shares a mini-program page to a chat; url is the page shown by WeChat versions without
     * mini-programs. miniProgramType is 0 (release), 1 (test) or 2 (preview).
     */
    public static void shareWX(String title, String content, String url, byte[] thumb, String miniProgramUserName,
                               String path, int miniProgramType) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        miniProgram.userName = miniProgramUserName;
        miniProgram.path = path;
        miniProgram.miniprogramType = miniProgramType;
        // Mini-program shares always go to a chat; the caller cannot choose the scene.
        send(message(miniProgram, title, content, thumb), "miniProgram", SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Title, description and thumbnail are set the same way for both kinds of share; WeChat limits
     * the thumbnail's size.
     */
    private static WXMediaMessage message(WXMediaMessage.IMediaObject object, String title, String content, byte[] thumb) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = content;
        msg.thumbData = thumb;
        return msg;
    }

    private static void send(WXMediaMessage msg, String type, int scene) {
        App app = App.getContext();
        // Registration happens on first use, so sharing works even if nothing registered with
        // WeChat before.
        if (app.getApi() == null) {
            app.regToWx();
        }
        IWXAPI api = app.getApi();
        if (!api.isWXAppInstalled()) {
            // Without the WeChat app the user gets a toast and no request is built.
            ToastUtil.show("您还未安装微信客户端");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat returns the transaction in its response; the type plus the current milliseconds
        // keeps each one distinct.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
