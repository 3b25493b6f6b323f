/*
 * Stand-in for the bank's native data-protection SDK (eSafeLib), which no registry serves.
 * The transport and local "encryption" hand the text back unchanged, and the MAC is a SHA-256
 * digest in hex, so the callers run; it protects nothing.
 */
package com.symetor.crypto.tp.tool;

import android.content.Context;

import java.security.MessageDigest;

public class eSafeLib {

    private final String key;

    public eSafeLib(Context context, String key) {
        this.key = key == null ? "" : key;
    }

    public boolean verify() {
        return true;
    }

    public String getVersion() {
        return "stand-in";
    }

    public String getAPP_NAME() {
        return "yqt";
    }

    public String getSYS_CODE() {
        return "0760";
    }

    public String getMP_CODE() {
        return "";
    }

    public String tranEncrypt(String plain) {
        return plain;
    }

    public String tranDecrypt(String cipher) {
        return cipher;
    }

    public String localEncrypt(String plain) {
        return plain;
    }

    public String localDecrypt(String cipher) {
        return cipher;
    }

    public String calc_HMAC(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((key + text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
