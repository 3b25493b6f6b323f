/*
 * Hands out one shared DataTransmitor per name, creating it on the first request and caching it in
 * a concurrent map. Only "aes" is recognised, so any other name yields null.
 */
package com.ixrovex.yqt.pay.security.data.transmitor;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class DataTransmitorFactory {
    public static final String trasmitro_aes = "aes";
    private static ConcurrentHashMap<String, DataTransmitor> trasmitorMap = new ConcurrentHashMap<>();

    public static DataTransmitor getTransmitor(String transmitor) {
        if (trasmitorMap.get(transmitor) != null) {
            return trasmitorMap.get(transmitor);
        }

        if (StringUtils.equals(transmitor, trasmitro_aes)) {
            trasmitorMap.put(trasmitro_aes, new DataTransmitor4AES());
        }
        return trasmitorMap.get(transmitor);
    }
}
