/*
 * Sends analytics HTTP requests through lazily built, shared Apache HttpClient instances and wraps
 * the outcome in an HttpUtilsResponse. The main http method merges optional signed identity fields
 * and the caller's name/value pairs into one map. It sends them either as a UTF-8 form body (POST)
 * or as a query string (GET), and reads the body into bytes only on status 200. Clients are cached
 * in static fields on first use, so every later call reuses the same client and its connection
 * pool. MD5 produces the hex digest sent as the securityCode parameter.
 */
package com.taldetra.mob.android.scheduler.analytics;

import android.content.Context;
import android.util.Log;

import com.taldetra.mob.android.scheduler.Logger;
import com.taldetra.mob.android.scheduler.ui.MetaDataUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/**
 * Http client utils
 */
public class HttpUtils {
    protected static DefaultHttpClient redirectClient;
    /**
     * Both cached clients start null and are filled by their getters on first use.
     */
    protected static DefaultHttpClient androidClient;
    protected static ThreadSafeClientConnManager androidConnectionManager;
    protected static DefaultHttpClient mozillaClient;
    protected static ThreadSafeClientConnManager mozillaConnectionManager;

    private static String ANDROID_USER_AGENT = "Android";
    private static String ANDROID_SCHEDULER_USER_AGENT = "Android (Scheduler/0.6/Milano)";
    private static String MOZILLA_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.2; en-US; rv:1.9.1.4) Gecko/20091007 Firefox/3.5.4";
    /**
     * Metadata key whose value is sent as apiKey; "debug-api-key" is sent when the key is absent.
     */
    private static String ANALYTICS_KEY = "Scheduler.Analytics.apiKey";

    /**
     * Builds the client on the first call and caches it in androidClient, so its user agent and
     * timeouts stay fixed for the rest of the process.
     */
    public static DefaultHttpClient getAndroidClient() {
        androidClient = getClientByUserAgent(androidConnectionManager, androidClient, ANDROID_SCHEDULER_USER_AGENT);
        return androidClient;
    }

    public static DefaultHttpClient getMozillaClient() {
        mozillaClient = getClientByUserAgent(mozillaConnectionManager, mozillaClient, MOZILLA_USER_AGENT);
        return mozillaClient;
    }

    /**
     * Returns the cached client if there is one; otherwise builds a new client on the given
     * manager, or on a fresh pooled manager when none is given.
     */
    private static DefaultHttpClient getClientByUserAgent(ThreadSafeClientConnManager _manager, DefaultHttpClient client, String userAgent) {

        if( client != null ) return client;

        ThreadSafeClientConnManager manager = _manager;

        BasicHttpParams params = new BasicHttpParams();

        // A supplied manager is used as is, and params then carry only the redirect flag, with
        // none of the pool, timeout or user-agent settings below.
        if( manager == null ) {

            // At most 5 pooled connections, and a request waits up to 20 s for a free one before
            // failing.
            ConnManagerParams.setMaxTotalConnections(params, 5);
            ConnManagerParams.setTimeout(params, 20000L);

            // 20 s read and connect timeouts; linger 0 closes sockets at once, and stale checking
            // is off, so pooled connections are reused without a probe.
            HttpConnectionParams.setSoTimeout(params, 20000);
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setLinger(params, 0);
            HttpConnectionParams.setSocketBufferSize(params, 1024);
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

            HttpProtocolParams.setUserAgent(params, userAgent);
            
            // Plain sockets serve http on port 80 and the default SSL factory serves https on port
            // 443.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            
            manager = new ThreadSafeClientConnManager(params, schemeRegistry );
        }

        // Redirects are followed whichever manager path was taken.
        HttpClientParams.setRedirecting(params, true);

        return new DefaultHttpClient(manager, params);
    }

    /**
     * status stays 0 when no status line arrived, and response stays null unless the status was
     * 200 and the body was read.
     */
    public static class HttpUtilsResponse {
        public byte[] response = null;
        public int status = 0;
        String statusMessage;

        /**
         * Decodes with the platform default charset and throws when there is no body, for example
         * on a non-200 status or a headersOnly call.
         */
        public String getStringResponse() throws Exception {
            if (response != null) {
                return new String(response);
            } else {
                throw new Exception("Empty response. Status [" + status + "] Message [" + statusMessage + "]");
            }
        }

        /**
         * Any JSON parse error propagates to the caller.
         */
        public JSONObject getJSONObjectResponse() throws Exception {
            String response = getStringResponse();
            return new JSONObject(response);
        }

        public int getLength() {
            return response == null ? 0 : response.length;
        }
    }

    /**
     * Sends no appId, so no signed identity fields are added, and always reads the body.
     */
    public static HttpUtilsResponse http(Context context, String url, boolean post, Object... urlParams) {
        return http(context, null, null, post, false, url, urlParams);
    }

    /**
     * http(context, appId, userId, post, headersOnly, url, urlParams...)
     * urlParams are alternating name/value pairs.
     */
    public static HttpUtilsResponse http(Context context, String appId, String userId, boolean post, boolean headersOnly, String url, Object... urlParams) {

        // Never throws: every failure is caught below and reported through statusMessage.
        DefaultHttpClient httpclient = null;
        InputStream in = null;
        HttpEntity entity = null;
        HttpUtilsResponse response = new HttpUtilsResponse();
        long start = System.currentTimeMillis();

        // Prepare a request object
        try {

            httpclient = getAndroidClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            HttpUriRequest method = null;

            // sb is only used for the POST log line; GET builds its own URL below.
            StringBuilder sb = new StringBuilder(url);
            sb.append("?");

            // Holds one value per name, so a later put overwrites an earlier one, caller pairs
            // included; iteration order, and so parameter order in the request, is not defined.
            HashMap<String,String> paramsMap = new HashMap<String,String>();

            //Dynamic data
            if (appId != null) {
                // The api key is read through MetaDataUtils under ANALYTICS_KEY.
                paramsMap.put("apiKey", MetaDataUtils.getString(context,ANALYTICS_KEY,"debug-api-key"));
                paramsMap.put("appId", appId);
                // A null userId is dropped at the null check in the loop, but string concatenation
                // puts the text "null" into the digest input.
                paramsMap.put("userId", userId);
                // The same ts goes into both the digest and the ts parameter, so the receiver can
                // recompute MD5 of appId + userId + salt + ts.
                long ts = System.currentTimeMillis();
                paramsMap.put("securityCode",MD5.encode(appId + userId + SECURITY_SALT + String.valueOf(ts)));
                paramsMap.put("ts", String.valueOf(ts));
            }

            // Odd indices are values paired with the name just before them. For example, ("a", 1,
            // "b", null, "c") yields only a=1: the pair with a null value is skipped and a
            // trailing unpaired name is ignored.
            if (urlParams != null) {
                for (int i = 0; i < urlParams.length; i++) {
                    Object value = urlParams[i];
                    if (i % 2 > 0 && value != null) {
                        paramsMap.put(urlParams[i - 1].toString(), value.toString());
                    }
                }
            }

            // Null values are skipped, and sb keeps a trailing "&" after the last pair.
            for (final String key : paramsMap.keySet()) {
                final String value = paramsMap.get(key);
                if (value == null) continue;
                sb.append(key).append("=").append(URLEncoder.encode(value)).append("&");

                // The anonymous pair captures the final key and value of this iteration.
                params.add(new NameValuePair() {
                    public String getValue() {
                        return value;
                    }

                    public String getName() {
                        return key;
                    }
                });
            }

            String httpMethod = null;
            if (post) {
                // POST goes to the bare url, with every parameter in the form body.
                method = new HttpPost(url.toString());
                ((HttpPost) method).setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                Log.d("taldetra-analytics", "POST " + sb);
                httpMethod = "POST";
            } else {
                StringBuilder urlBuilder = new StringBuilder(url);
                // Uses "&" when the url already has a query, so "/p?x=1" plus "a=1" becomes
                // "/p?x=1&a=1".
                if (params.size() > 0) {
                    String separator = "?";
                    String query = URLEncodedUtils.format(params, "utf-8");
                    if (url.indexOf("?") >= 0) separator = "&";
                    urlBuilder.append(separator + query);
                }

                Log.d("taldetra-analytics", "GET " + urlBuilder);
                method = new HttpGet(urlBuilder.toString());
                httpMethod = "GET";
            }

            method.setHeader("Accept", "*/*");

            // Execute the request
            HttpResponse execute = httpclient.execute(method);
            entity = execute.getEntity();

            // Check status code
            int statusCode = execute.getStatusLine().getStatusCode();
            response.status = statusCode;

            // Non-200 statuses are also logged through Logger, with the current time used for both
            // timestamps.
            if (statusCode != HttpStatus.SC_OK) {
                Logger.log(context,"Http Status: " + statusCode,System.currentTimeMillis(),System.currentTimeMillis(),0,0);
            }

            // Returns with the body unread; the entity is still released in the finally block.
            if (statusCode != HttpStatus.SC_OK || headersOnly) {
                return response;
            }

            in = entity.getContent();

            // Copies the stream in 512-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[512];
            FastByteArrayOutputStream out = new FastByteArrayOutputStream();

            while (true) {
                int read = in.read(buf);
                if (read <= 0)
                    break;
                out.write(buf, 0, read);
            }
            out.flush();
            response.response = out.toByteArray();
            out.close();
            in.close();

            // entity.getContentLength() is -1 when the server sent no length, so it can differ
            // from the downloaded size.
            Log.d("taldetra-analytics", "fetched " + httpMethod + " [" + url.toString() + "]: download[" + response.getLength() + "] from[" + entity.getContentLength() + "] in " + (System.currentTimeMillis() - start) + "ms");

        } catch (SocketTimeoutException e) {

           // The status code is kept if it was already set; only the message records the failure.
           response.statusMessage = "Network timeout:" + e.getMessage();

        } catch (SocketException e) {

           // Any other socket error is reported with the same timeout message.
           response.statusMessage = "Network timeout:" + e.getMessage();

        } catch (IOException e) {

           response.statusMessage = "Connection error:" + e.getMessage();
           Log.w("taldetra", "Error executing " + url, e);

        } catch (Exception e) {
           // Catches anything else, such as an invalid URL or an unsupported encoding while
           // building the request.
           response.statusMessage = "Error, please retry later: " + e.getMessage();
           Log.e("taldetra", "Error executing API " + url);

        } finally {

            // Closing the stream and consuming the entity returns the connection to the shared
            // pool, which holds at most 5.
            if (entity != null) {
                try {

                    if (in != null) {
                        in.close();
                    }
                    entity.consumeContent();

                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        return response;
    }

    /**
     * Hex-encodes MD5 digests for the securityCode parameter.
     */
    public static class MD5 {

        /**
         * Returns null for null input or when MD5 is unavailable; text is turned into bytes with
         * the platform default charset.
         */
        public static String encode(String text) {

            if (text == null) {
                return null;
            }

            try {

                byte[] bytes = text.getBytes();

                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(bytes);

                return asHex(md.digest());

            } catch (NoSuchAlgorithmException e) {
            }

            return null;
        }

        /**
         * Writes two lowercase hex digits per byte, so a 16-byte MD5 digest gives 32 characters.
         */
        public static String asHex(byte hash[]) {

            StringBuilder buf = new StringBuilder();

            for (final byte b : hash) {

                // Maps the signed byte to 0..255, for example -1 becomes 255, which is "ff".
                int i = (b < 0) ? b + 256 : b;

                String hex = Integer.toHexString(i);

                // Pads single digits, so 10 becomes "a" and then "0a".
                if (hex.length() == 1) {

                    buf.append("0");
                }

                buf.append(hex);
            }

            return buf.toString();
        }
    }

    /**
     * Mixed into the securityCode digest between userId and ts.
     */
    private static final String SECURITY_SALT = "SECURITY_SALT_PLACEHOLDER";

}
