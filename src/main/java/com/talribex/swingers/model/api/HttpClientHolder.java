/*
 * Holds the OkHttpClient used by the Retrofit service and stamps each outgoing request with
 * identifying and signing headers. getClient builds the client lazily under double-checked
 * locking; initClient replaces it outright with one that trusts the given certificate file. Both
 * install HeaderInterceptor, 5-second connect and read timeouts and a direct connection with no
 * proxy. The interceptor caches the user agent, app version and channel in static fields on first
 * use and signs each request from its timestamp, the app version and a per-request secret header.
 */
package com.talribex.swingers.model.api;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.SdkVersion;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.util.InputValidator;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.DensityUtil;

import java.io.IOException;
import java.net.Proxy;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class HttpClientHolder {

    /**
     * Volatile so that the double-checked read in getClient sees a fully built client.
     */
    private static volatile OkHttpClient client;
    /**
     * Built on the first getUserAgent call and reused afterwards.
     */
    private static String userAgent;
    /**
     * appVersion and channel are filled by the interceptor on its first request and never
     * refreshed.
     */
    private static String appVersion;
    private static String channel;

    public static OkHttpClient getClient() {
        if (null == client) {
            synchronized (HttpClientHolder.class) {
                if (null == client) {
                    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    HeaderInterceptor headerInterceptor = new HeaderInterceptor();
                    builder.addInterceptor(headerInterceptor);
                    builder.connectTimeout(5L, TimeUnit.SECONDS);//连接超时
                    builder.readTimeout(5L, TimeUnit.SECONDS);//读取超时
                    // Custom trust is applied only when a file exists at the application's files
                    // path; otherwise OkHttp keeps its default trust.
                    final String certAsset = SwingersApplication.getInstance().getFilesPath();
                    if (FileUtil.exists(certAsset)) {
                        builder.sslSocketFactory(SslSupport.createSslSocketFactory(new String[]{ certAsset }));
                    }
                    // NO_PROXY makes the client connect directly and ignore any proxy configured
                    // on the device.
                    builder.proxy(Proxy.NO_PROXY);

                    client = builder.build();
                }
            }
        }
        return client;
    }

    /**
     * Replaces the shared client outright, with the same settings as getClient. Services already
     * built keep the previous client until ApiClient.reset.
     */
    public static void initClient(final String sslAssets) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        builder.addInterceptor(headerInterceptor);
        builder.connectTimeout(5L, TimeUnit.SECONDS);//连接超时
        builder.readTimeout(5L, TimeUnit.SECONDS);//读取超时
        builder.sslSocketFactory(SslSupport.createSslSocketFactory(new String[]{ sslAssets }));
        builder.proxy(Proxy.NO_PROXY);

        client = builder.build();
    }

    private static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            final PackageInfo pi = SwingersApplication.getInstance().getPackageInfo();
            // For example, versionCode 42 on SDK 28 gives "Swingers/ver_42/sdk_28".
            final StringBuffer sb = new StringBuffer().append("Swingers")
                    .append("/ver_" + pi.versionCode)
                    .append("/sdk_" + SdkVersion.getSdkInt());
            userAgent = sb.toString();
        }

        return userAgent;
    }

    /**
     * Delegates to ShNative.sign; the interceptor passes the request timestamp, the app version,
     * the client type and the secret taken from the request.
     */
    public static String sign(String t, String v2, String clientType, String secret) {
        return ShNative.sign(t, v2, clientType, secret);
    }

    static class HeaderInterceptor implements Interceptor {

        /**
         * Appended after the fixed headers on every request; null or empty adds nothing, and
         * iteration follows the Hashtable's order, not insertion order.
         */
        public Hashtable<String, String> extraHeaders;

        public HeaderInterceptor() {
        }


        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request req = chain.request();
            // addHeader appends, so headers of the same name already on the request are kept
            // alongside the new ones.
            Request.Builder reqBuilder = req.newBuilder();
            reqBuilder.addHeader("User-Agent", getUserAgent());
            reqBuilder.addHeader("Accept", "application/json");
            reqBuilder.addHeader("Content-type", "application/json;charset=UTF-8");
            if (null == appVersion) {
                appVersion = DensityUtil.getVersionName(SwingersApplication.getInstance());
            }
            if (null == channel) {
                channel = DensityUtil.getMetaData(SwingersApplication.getInstance(), "UMENG_CHANNEL", "10");
            }
            // Seconds since the epoch as a string, e.g. 12,345,678 ms gives "12345"; APP-T and the
            // signature both use this one value.
            final String t = String.valueOf(System.currentTimeMillis()/1000);
            reqBuilder.addHeader("APP-T", t);
            reqBuilder.addHeader("APP-VERSION", appVersion);
            String token = SwingersApplication.getInstance().getToken();
            // APP-TOKEN is sent only when the application holds a non-empty token.
            if (!InputValidator.isEmpty(token)) {
                reqBuilder.addHeader("APP-TOKEN", token);
            }
            // The "secret" header only feeds the signature and is not sent itself
            String secret = UrlUtils.decodeUtf8(req.header("secret"));
            reqBuilder.removeHeader("secret");
            // Signs with the same t sent in APP-T, the cached app version and "Android", matching
            // CLIENT-TYPE; a request without a secret header passes null to UrlUtils.decodeUtf8.
            reqBuilder.addHeader("APP-S", sign(t, appVersion, "Android", secret));
            reqBuilder.addHeader("CLIENT-TYPE", "Android");
            reqBuilder.addHeader("cchannel", channel);

            if (null != extraHeaders && extraHeaders.size() > 0) {
                for (String key : extraHeaders.keySet()) {
                    reqBuilder.addHeader(key, extraHeaders.get(key));
                }
            }

            // The rebuilt request replaces the original for the rest of the chain.
            return chain.proceed(reqBuilder.build());
        }
    }
}
