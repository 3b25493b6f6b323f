/*
 * Keeps one shared name-to-value cookie map along with the time it last changed. Callers reach it
 * through getInstance, which creates it on first use; addCookie stamps the current time and
 * clearCookie sets it back to zero.
 */
package com.symetor.common.net.httpconnection;

import java.util.HashMap;
import java.util.Map;

public class NetBankCookieEntity extends CcbCookie
{
    private static NetBankCookieEntity cookieInstance;

    private Map<String, String> cookies;

    // 最后一次保存Cookie的时间
    private long lastSaveCookieTime;

    private NetBankCookieEntity()
    {
        cookies = new HashMap<String, String>();
        // Zero means no cookie has been added since creation or the last clear.
        lastSaveCookieTime = 0;
    }

    public long getLastSaveCookieTime()
    {
        return lastSaveCookieTime;
    }

    public void setLastSaveCookieTime(long lastSaveCookieTime)
    {
        this.lastSaveCookieTime = lastSaveCookieTime;
    }

    @Override
    public Map<String, String> getCookies()
    {
        // Returns the live map, so changes made through it skip addCookie's timestamp update.
        return cookies;
    }

    @Override
    public void addCookie(String key, String value)
    {
        // A duplicate key replaces the earlier value and still refreshes the time.
        cookies.put(key, value);
        setLastSaveCookieTime(System.currentTimeMillis());
    }

    public static NetBankCookieEntity getInstance()
    {
        if (cookieInstance == null)
        {
            cookieInstance = new NetBankCookieEntity();
        }

        return cookieInstance;
    }

    @Override
    public String toString()
    {
        return cookies.toString();
    }

    public void clearCookie()
    {
        // An already-empty map leaves the timestamp as it is.
        if (cookies != null && cookies.size() != 0)
        {
            cookies.clear();
            resetLastSaveCookieTime();
        }
    }

    private void resetLastSaveCookieTime()
    {
        lastSaveCookieTime = 0;
    }
}
