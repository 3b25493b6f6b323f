/*
 * Lazily creates one shared WebSiteCookieEntity on the first getInstance call and keeps its
 * cookies in a name-to-value map, where adding an existing name replaces the old value.
 */
package com.symetor.common.net.httpconnection;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class WebSiteCookieEntity extends CcbCookie {
    private static WebSiteCookieEntity cookieInstance;

    private Map<String, String> cookies = new HashMap<String, String>();

    @Override
    public Map<String, String> getCookies() {
        // Returns the live map, so caller changes alter this instance's cookies.
        return cookies;
    }

    @Override
    public void addCookie(String name, String value) {
        cookies.put(name, value);
    }

    public static WebSiteCookieEntity getInstance() {
        if (cookieInstance == null) {
            cookieInstance = new WebSiteCookieEntity();
        }
        return cookieInstance;
    }
}
