/*
 * Exercises several small helpers under Robolectric in one test. Results are read through public
 * getters, a reflective call to a private logging method, and ShadowLog's captured output.
 */
package com.ralmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ralmetra.entity.URLInf;
import com.ralmetra.f.StringUtil;
import com.ralmetra.http.HttpMethod;
import com.ralmetra.log.CrashHandler;
import com.ralmetra.log.LogUtils;
import com.ralmetra.webbridge.BridgeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

import b.a.a.a_2;

@RunWith(RobolectricTestRunner.class)
public class PlainJavaPartsTest {

    @Test
    public void plainJavaPiecesWork() throws Exception {
        // Besides truly empty input, the literal strings null and [] and the message 网络异常 are all
        // expected to count as empty. With no arguments at all, nothing is empty.
        assertTrue(StringUtil.isAnyEmpty("a", "null"));
        assertTrue(StringUtil.isAnyEmpty("a", "[]"));
        assertTrue(StringUtil.isAnyEmpty("网络异常"));
        assertFalse(StringUtil.isAnyEmpty("a", "b"));
        assertFalse(StringUtil.isAnyEmpty());

        assertEquals("POST", HttpMethod.POST.getValue());
        // The second call passes null and must still return the instance made by the first call.
        assertSame(CrashHandler.instance(RuntimeEnvironment.getApplication()), CrashHandler.instance(null));

        // a long message is logged in pieces of 5000 characters
        Method printChunked = LogUtils.class.getDeclaredMethod("printChunked", int.class, String.class, String.class);
        // printChunked is private, so it is reached by reflection. The null receiver works because
        // the method is static.
        printChunked.setAccessible(true);
        printChunked.invoke(null, 1, "t", "x".repeat(12000));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("t");
        // 12000 characters in 5000-character pieces gives 5000, 5000 and 2000, so there are three
        // entries and the last is 2000 long. Priority 1 is expected to be logged at error level.
        assertEquals(3, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals(2000, logs.get(2).msg.length());

        // the URL list that developer approval hands to ContactHelper
        List<URLInf> urls = a_2.a("[{\"ScnId\":\"S1\",\"PdId\":\"P1\",\"URL\":\"https://h5/p1\"}]", URLInf.class);
        // The JSON key ScnId is expected back from getFcnId, so the key and the getter names
        // differ here.
        assertEquals("S1", urls.get(0).getFcnId());
        assertEquals("P1", urls.get(0).getPdId());
        assertEquals("https://h5/p1", urls.get(0).getURL());

        // a batch from the page; a bad entry ends the list, keeping what came before
        List<BridgeMessage> messages = BridgeMessage.parseList(
                "[{\"handlerName\":\"showToast\",\"callbackId\":5,\"data\":\"hi\"},{\"responseId\":\"7\",\"responseData\":\"ok\"},3]");
        assertEquals(2, messages.size());
        assertEquals("showToast", messages.get(0).getHandlerName());
        // A numeric callbackId comes back as the string 5, and a missing responseId stays null.
        assertEquals("5", messages.get(0).getCallbackId());
        assertNull(messages.get(0).getResponseId());
        assertEquals("7", messages.get(1).getResponseId());
        assertEquals("ok", messages.get(1).getResponseData());
        // Input that is not a JSON array yields an empty list rather than an exception.
        assertTrue(BridgeMessage.parseList("not json").isEmpty());
    }
}
