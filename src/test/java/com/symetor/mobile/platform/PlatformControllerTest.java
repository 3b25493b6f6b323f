/*
 * Tests how PlatformController loads its configuration and sends transactions over HTTP, using a
 * local TSM stub or a plain JDK HttpServer as the far end. Each test first calls initConfig with
 * SQL inserts: SYS_PARAS rows map a URL key to a server address, and SYS_TXATTR rows give each
 * transaction code its HTTP method. callInterface then looks up the URL by key, sends the
 * parameters, and reports (ok, data) to a callback. The answer helper turns that callback into a
 * value by polling the main looper.
 */
package com.symetor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TsmServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformControllerTest {

    @Test
    public void callInterfaceSendsTheTransactionToTheConfiguredServerAndHandsBackItsAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (TsmServer server = new TsmServer()) {
            // Both transaction rows use the same URL key. HCE001 is sent as POST and QRY01 as GET
            // with '?a=1' in its seventh column, which the second call below checks on the server
            // side.
            PlatformController.initConfig(context, Arrays.asList(
                    "insert into SYS_PARAS values('CCB_TSMREQUEST','" + server.url("/tsm") + "','TSM','3')",
                    "insert into SYS_TXATTR values('HCE001','key update','3','POST','UTF-8','','','','','','')",
                    "insert into SYS_TXATTR values('QRY01','query','3','GET','UTF-8','','?a=1','','','','')"), 3, null);
            assertEquals(server.url("/tsm"), PlatformController.getSYSPARAS(context, "CCB_TSMREQUEST"));

            HashMap<String, String> params = new HashMap<>();
            params.put("TXCODE", "HCE001");
            params.put("xmlstr", "<TX>1</TX>");
            Object answer = call(context, params);
            assertEquals("/tsm", server.last().get("_path"));
            assertEquals("<TX>1</TX>", server.last().get("xmlstr"));
            assertTrue(((String) answer).contains("<TX_CODE>HCE001</TX_CODE><RETURN_CODE>000000</RETURN_CODE>"));

            // xmlstr is removed so the GET carries only TXCODE. The stub then records both the
            // configured a=1 and TXCODE as request parameters.
            params.remove("xmlstr");
            params.put("TXCODE", "QRY01");
            call(context, params);
            assertEquals("1", server.last().get("a"));
            assertEquals("QRY01", server.last().get("TXCODE"));
        }
    }

    @Test
    public void anUnreachableServerAnswersNetworkError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url;
        // The server is closed when the try block ends, so url names a loopback port that nothing
        // listens on. The test expects the callback to report false with code "01".
        try (TsmServer server = new TsmServer()) {
            url = server.url("/tsm");
        }
        PlatformController.initConfig(context, Arrays.asList(
                "insert into SYS_PARAS values('CCB_DOWN','" + url + "','TSM','3')",
                "insert into SYS_TXATTR values('HCE001','key update','3','POST','UTF-8','','','','','','')"), 3, null);
        HashMap<String, String> params = new HashMap<>();
        params.put("TXCODE", "HCE001");
        Object[] result = answer(context, params, "CCB_DOWN");
        assertEquals(false, result[0]);
        assertEquals("01", result[1]);
    }

    @Test
    public void aRefusedAnswerLeavesTheNextRequestWorking() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger calls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<TX><RETURN_CODE>000000</RETURN_CODE></TX>".getBytes("UTF-8");
            // Only the first request gets status 500; later ones get 200. The body is the same
            // success XML each time, so the test shows the status alone decides the failure and
            // that a failure does not break the next call.
            exchange.sendResponseHeaders(calls.getAndIncrement() == 0 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            PlatformController.initConfig(context, Arrays.asList(
                    "insert into SYS_PARAS values('CCB_TSMREQUEST','http://127.0.0.1:" + server.getAddress().getPort() + "/tsm','TSM','3')",
                    "insert into SYS_TXATTR values('HCE001','key update','3','POST','UTF-8','','','','','','')"), 3, null);
            HashMap<String, String> params = new HashMap<>();
            params.put("TXCODE", "HCE001");
            assertEquals(false, answer(context, params, "CCB_TSMREQUEST")[0]);
            assertTrue(((String) call(context, params)).contains("000000"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Asserts that the callback reported success and returns its data, which is the server's
     * answer string.
     */
    private static Object call(Context context, HashMap<String, String> params) throws Exception {
        Object[] result = answer(context, params, "CCB_TSMREQUEST");
        assertEquals(true, result[0]);
        return result[1];
    }

    private static Object[] answer(Context context, HashMap<String, String> params, String urlKey) throws Exception {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The callback may run on another thread or from the main looper. The AtomicReference lets
        // waitFor see the {ok, data} pair once it is set.
        PlatformController.callInterface(context, params, urlKey, (ok, data) -> result.set(new Object[] {ok, data}));
        waitFor(result);
        return result.get();
    }

    private static void waitFor(AtomicReference<Object[]> result) throws InterruptedException {
        // Polls 500 times at 10 ms each, about five seconds. If the callback never fires, result
        // stays null and the caller's indexing throws a NullPointerException.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
