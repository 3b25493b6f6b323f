/*
 * Builds configured Apache HttpClient instances and moves cookies between HTTP responses,
 * per-connection-type cookie stores and outgoing Cookie header strings. saveCookie and getCookies
 * pick a store by MbsConnectionTypeEnum: the net-bank and website types have their own singletons,
 * and every other type shares MbsCookieEntity. saveCookieForHttp splits each Set-Cookie header on
 * ";" and keeps the leading name=value piece keyed by the text before "=", and getCookies(CcbCookie)
 * joins the stored pieces with "; " for sending. getHeaders flattens a header array into a map of
 * value lists, one per header name.
 */
package com.symetor.common.net.httpconnection;

import com.symetor.common.log.MbsLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 中间层的与原始Http相关的操作的类
 */
public class MbsHttpUtils {
    public MbsHttpUtils() {
    }

    /**
     * 获取标准的HttpClient，封装了Http Client的必要参数
     * 
     * @param timeout
     * @return
     */
    public HttpClient getNewHttpClient(int timeout) {
        HttpClient client = null;
        try {
            // The same params object is shared by the connection manager and the client, so these
            // settings apply to both.
            HttpParams params = new BasicHttpParams();
            // 加入关于HTTP协议的一些配置
            // 设置版本
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // 设置内容字符集
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // 设置是否拦截Expect：100-continue 如果希望使用这种机制来优化http的通讯效率可以使用true
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
            HttpClientParams.setRedirecting(params, true);
            HttpClientParams.setAuthenticating(params, false);
            HttpConnectionParams.setStaleCheckingEnabled(params, true);
            // 各个超时的时间，单位毫秒
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            // timeout is in milliseconds and covers both connecting and waiting for data; in
            // HttpClient a value of 0 means no limit.
            HttpConnectionParams.setSoTimeout(params, timeout);
            // Socket buffer of 512 KB, that is 524288 bytes.
            HttpConnectionParams.setSocketBufferSize(params, 512 * 1024);
            // 加入关于连接的参数
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // HTTPS sockets come from the default SSL factory, with host names checked by the
            // browser-compatible verifier.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // 校验证书中的主机名
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            

            
            // The thread-safe connection manager built next pools connections, so the returned
            // client can be shared between threads.
            schemeRegistry.register(new Scheme("https", sf, 443));
            // 使用参数构建ClientConnectionManager
            ClientConnectionManager mgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            // 使用ClientConnectionManager构建Http客户端
            client = new DefaultHttpClient(mgr, params);
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
            e.printStackTrace();
            // 如果构建流程异常，使用默认Http客户端
            client = new DefaultHttpClient();
        }
        // The cast holds on both paths, since the configured client and the fallback are both
        // DefaultHttpClient.
        DefaultHttpClient dhClient = (DefaultHttpClient) client;
        // A retry count of 0 with request-sent retry disabled means failed requests are never
        // resent automatically.
        dhClient
                .setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
                        0, false));
        // Timeouts are set again on the client's own params so the fallback client also gets them.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);// 设置请求超时
        HttpConnectionParams.setSoTimeout(client.getParams(), timeout); // 设置等待数据超时
        return client;
    }

    /**
     * 根据对象类型保存Cookie（对象与URL绑定了）
     * 
     * @param httpResponse
     *            HttpResponse对象
     * @param connectionType
     *            连接类型
     */
    public static void saveCookie(HttpResponse httpResponse,
            MbsConnectionTypeEnum connectionType) {
        // A null connectionType throws NullPointerException from the switch.
        switch (connectionType) {
        case CONNECTION_CCBNETBANK: {
            // 个人网银
            saveCookieForHttp(httpResponse, NetBankCookieEntity.getInstance());
            break;
        }
        case CONNECTION_CCBWEBSITE: {
            // 电商
            saveCookieForHttp(httpResponse, WebSiteCookieEntity.getInstance());
            break;
        }
        default: {
            saveCookieForHttp(httpResponse, MbsCookieEntity.getInstance());
            break;
        }
        }
    }

    /**
     * 根据对象类型分别返回Cookie字符串
     * 
     * @param connectionType
     *            连接类型
     * @return Cookie字符串
     */
    public static String getCookies(MbsConnectionTypeEnum connectionType) {
        switch (connectionType) {
        case CONNECTION_CCBNETBANK: {
            // 个人网银
            return getCookies(NetBankCookieEntity.getInstance());
        }
        case CONNECTION_CCBWEBSITE: {
            // 电商
            return getCookies(WebSiteCookieEntity.getInstance());
        }
        default: {
            return getCookies(MbsCookieEntity.getInstance());
        }
        }
    }

    /**
     * 保存Cookie，传递HttpResponse对象和CcbCookie对象
     * 
     * @param httpResponse HttpResponse对象
     * @param cookie CcbCookie对象
     */
    static void saveCookieForHttp(HttpResponse httpResponse,
            CcbCookie cookie) {
        // A null response is ignored; every header is scanned, so several Set-Cookie headers are
        // all processed.
        if (httpResponse == null) {
            return;
        }
        Header[] allHeaders = httpResponse.getAllHeaders();
        for (Header header : allHeaders) {
            String key = header.getName();
            String cookieStr = header.getValue();
            // Header name is compared case-insensitively with "Set-Cookie".
            if ("Set-Cookie".equalsIgnoreCase(key)) {
                // Cookie以";"连接时只取第一段（名=值），其余为属性
                if (-1 != cookieStr.indexOf(";")) {
                    String[] cookieValueFirstPartArray = cookieStr
                            .split(";");
                    addCookie(cookieValueFirstPartArray[0], cookie);
                } else {
                    addCookie(cookieStr, cookie);
                }
            }
        }
    }

    /**
     * 得到Cookie字符串，传递CcbCookie对象
     * 
     * @param cookie CcbCookie对象
     * @return Cookie字符串 
     */
    static String getCookies(CcbCookie cookie) {
        // HashMap iteration order decides the order of cookies in the result; entries with a null
        // or empty key are skipped.
        Map<String, String> cookieVal = cookie.getCookies();
        String cookieTxt = "";
        if (cookieVal != null && cookieVal.size() > 0) {
            StringBuilder b = new StringBuilder();
            Set<String> key = cookieVal.keySet();
            Iterator<String> its = key.iterator();
            while (its.hasNext()) {
                String keyVal = its.next();
                if (isObjectEmpty(keyVal)) {
                    continue;
                }
                String valueTxt = cookieVal.get(keyVal);
                b.append(valueTxt).append(";").append(" ");
            }
            cookieTxt = b.toString();
            // Removes the final "; ": for values "a=1" and "b=2" the builder holds "a=1; b=2; ",
            // which becomes "a=1; b=2". An empty or null map returns "".
            if (cookieTxt.endsWith(" ")) {
                int endPosition = cookieTxt.length() - 1;
                cookieTxt = cookieTxt.substring(0, endPosition);
            }
            if (cookieTxt.endsWith(";")) {
                int endPosition = cookieTxt.length() - 1;
                cookieTxt = cookieTxt.substring(0, endPosition);
            }

        }

        return cookieTxt;
    }

    public static boolean isObjectEmpty(String value) {
        return value == null || "".equals(value);
    }

    /**
     * Returns null for a null or empty array; each name maps to the list of its values, so
     * repeated names such as several Set-Cookie headers keep every value.
     */
    static Map<String, List<String>> getHeaders(Header[] allHeaders) {
        Map<String, List<String>> maps = null;
        if (allHeaders == null || allHeaders.length <= 0) {
            return null;
        } else {
            maps = new HashMap<String, List<String>>();
            for (int i = 0; i < allHeaders.length; i++) {
                Header header = allHeaders[i];
                if (header == null) {
                    continue;
                }
                List<String> values = maps.get(header.getName());
                if (values == null) {
                    values = new ArrayList<String>();
                    maps.put(header.getName(), values);
                }
                String strValue = header.getValue();
                values.add(strValue);
            }
        }
        return maps;
    }

    private static void addCookie(String cookieVal, CcbCookie cookie) {
        // Pieces without "=" are dropped; the key is the text before the first "=", and the whole
        // piece is stored as the value so getCookies can send it back as is.
        int index = cookieVal.indexOf("=");
        if (index != -1) {
            String cookie_key = cookieVal.substring(0, index);
            cookie.addCookie(cookie_key, cookieVal);
        }
    }
}
