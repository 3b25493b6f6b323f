/*
 * Holds key material and a charset name in public static fields, all filled once when the class is
 * first initialized. The encrypted key data and the modulus each take one of two built-in values,
 * chosen by whether the current environment equals the production type. The exponent and charset
 * are the same in every environment.
 */
package com.chinaums.pppay.crypto;

import com.chinaums.pppay.EnvironmentConfig;
import com.chinaums.pppay.util.ByteUtil;
import com.chinaums.pppay.util.Common;

public final class CryptoKeys {
    public static byte[] encryptedKeyData;
    public static byte[] publicKeyModulus;
    public static byte[] publicKeyExponent;
    public static String charsetName;

    static {
        // The environment is read only during class initialization, so changing
        // Common.currentEnvironment afterwards does not re-run this block.
        if(Common.currentEnvironment.equals(EnvironmentConfig.EnvironmentType.PRODUCTION)) {
            encryptedKeyData = Base64Decoder.decode("xEnhGUsoTZBpTWr1EDFuV3vlVBcruXRIL66RJOcXxc3+nI1MV36bxw+029L6U3yZsqm9e84fCPDHly7XXFPx2j5wADK2DUlw7tVRDMJPI2499C6cPa4ROWFWcfJ+CbfbMfmYGvwdvHsTqZM3rl4slJpl7dSZjhxDWCIWYeGepY0=");
        }
        else
        {
            encryptedKeyData = Base64Decoder.decode("1dVuVyISaR9TGd8y+0ZuCsCLn+sBtPf7moGur+sjIOFd8X/6j94alt7fRQHrN5Dsuqk76P8dhCohaeq3TJD1AssphAE6/wJo6EzAwBX6osjgCWFffNEYczA8mpIMR5TMeYXTEYUlFCRazL/oXuceWK71Ks0mXEGZT2MjHjYNP4k=");
        }

        if(Common.currentEnvironment.equals(EnvironmentConfig.EnvironmentType.PRODUCTION)) {
            // Hex text becomes bytes through ByteUtil.hexString2ByteArray, and the choice follows
            // the same environment test as encryptedKeyData.
            publicKeyModulus = ByteUtil.hexString2ByteArray("9e1f3460bee3886ec3aaf6ad8530a2a442214dea2211ffe069a9fb6822700abd64be681d0a5aaead41812ce9478b7e1bebdce0f7ded1d9ff46b3bddbda179749d175071c0829fb79959b75b008c83dff86fedad40ebe59c90c358dc5081ac63a1a5b4629bcfc8bb5ef945342a15bdef9a49fe82e53c25df77834baef97f5a89d");
        }
        else
        {
            publicKeyModulus = ByteUtil.hexString2ByteArray("e772a7ba31dc574f7adb3a0b8a05bc7780146fed534b72e2c921ab5e11791608d44212f323a3c233f8721cf8546ade8c4dc8162b79005489ee821b4d3875eb048f762359c077094cc013e1f85fb45068500d1e4b31a060eed42aede6f2872f3f4110adc443be174410618bf4b75e5122ea7e17ed3c1dd5929d3ae84c1c1c1295");
        }

        publicKeyExponent = Base64Decoder.decode("AQAB=");
        charsetName = "UTF-8";
    }
}
