/*
 * Computes a hex digest of an app's signing certificate and reports package and app identifiers.
 * getSignatureSha1 fetches the package's signatures through native code. digestSignature then
 * hashes a certificate's bytes into lowercase hex, returning the string "error!" when hashing
 * fails.
 */
package com.ralmetra.f;

import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.contact.ContactHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceId {
    public final static String sha1Algorithm = "SHA1";

    /**
     * Only the first signature matters. When digestAlgorithm is exactly "SHA1", it returns that
     * signature's digest at once; otherwise every pass fails the check and null comes back. An
     * empty array also yields null.
     */
    public static String getSignatureSha1(Context context, String appPackageName, String digestAlgorithm) {
        Signature[] signatures = getSignatures(context, appPackageName);
        for (Signature s : signatures) {
            if (sha1Algorithm.equals(digestAlgorithm)) {
                return digestSignature(s, sha1Algorithm);
            }
        }
        return null;
    }

    /**
     * Returns the certificate digest as lowercase hex, two characters per byte, so a 20-byte SHA-1
     * digest gives 40 characters.
     */
    public static String digestSignature(Signature s, String digestAlgorithm) {
        byte[] cert = s.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            if (md == null) {
                return "error!";
            } else {
                byte[] digest = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aDigest : digest) {
                    // 每个字节转为两位十六进制
                    String appendString = Integer.toHexString(0xFF & aDigest | 0x100).substring(1, 3);
                    hexString.append(appendString);
                }
                return hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "error!";
    }

    @SuppressWarnings("deprecation")
    public static Signature[] getSignatures(Context context, String appPackageName) {
        // Signatures for appPackageName come from native entry 119, and the array is cast without
        // a check.
        return (Signature[]) JniLib1577327913.cL(context, appPackageName, 119);
    }

    /**
     * Uses the Context held by ContactHelper, so that helper must already hold one when this is
     * called.
     */
    public static String getAppPackageName() {
        return ContactHelper.getContext().getPackageName();
    }

    /**
     * The Android id of this device, read through the Context held by ContactHelper.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(ContactHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The value comes from native entry 120.
     */
    public static String getAppId() {
        return (String) JniLib1577327913.cL(120);
    }
}
