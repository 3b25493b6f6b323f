/*
 * Exercises the static update checker. Request parameters are built from the app context, then
 * processResponse is fed server JSON. It returns whether the reply was accepted, and hasUpdate and
 * the getters read the state it leaves. The calls run in order because each assertion reads the
 * result of the last response processed.
 */
package com.symetor.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerServerVersionIsReportedAsUpdate() {
        HashMap<String, String> params = Update.getRequestParam(RuntimeEnvironment.getApplication());
        assertEquals("com.ixrovex.yqt", params.get("appPkgs"));
        assertEquals("ANDROID", params.get("osType"));

        // A non-zero retCode and text that is not JSON both give false instead of throwing.
        assertFalse(Update.processResponse("{\"retCode\":\"1\"}"));
        assertFalse(Update.processResponse("not json"));
        // installed versionCode is 10502: an older entry and one of another type change nothing
        assertTrue(Update.processResponse("{\"retCode\":\"0\",\"apps\":[{\"versionType\":\"1\",\"appVersion\":\"1.5.2/10400\",\"appId\":\"A1\",\"updateDesc\":\"old\"},"
                + "{\"versionType\":\"2\",\"appVersion\":\"9.0.0/99999\",\"appId\":\"A2\",\"updateDesc\":\"other\"}]}"));
        // The reply is accepted but reports no update: 10400 is below the installed 10502, and the
        // type-2 entry with the higher code is not taken.
        assertFalse(Update.hasUpdate());

        // Name and code are split out of the appVersion text, here written with full-width
        // brackets: name 1.6.0, code 10600, which is above 10502.
        assertTrue(Update.processResponse("{\"retCode\":\"0\",\"apps\":[{\"versionType\":\"1\",\"appVersion\":\"1.6.0（10600）\",\"appId\":\"A3\",\"updateDesc\":\"新功能\"}]}"));
        assertTrue(Update.hasUpdate());
        assertEquals("1.6.0", Update.getServerVersionName());
        assertEquals(10600, Update.getServerVersionCode());
        assertEquals("新功能", Update.getUpdateDesc());
        // The download link ends with the appId of the entry that was chosen, A3.
        assertTrue(Update.getDownloadURL().endsWith("downloadForEBank.gsp?appId=A3"));
    }
}
