/*
 * Tests the request controller's response cache, its refusal of repeats and its shutdown of
 * requests in flight. CachedRequest marks NAME with @RequestCache, so requests with the same name
 * share one cache entry. SlowRequest points at a local socket that takes connections but never
 * answers, which keeps a request pending. setUp calls TxTestSupport.start so the default URL
 * reaches the stub server.
 */
package com.symetor.framework.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.symetor.framework.async.ResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class CcbRequestControllerTest {

    public static class CachedRequest extends MbsRequest<MbsRequestTest.ProbeResponse> {
        @Parameter
        public String txCode = "NT0002";
        @Parameter
        @RequestCache
        public String NAME;

        public CachedRequest(String name) {
            super(MbsRequestTest.ProbeResponse.class);
            NAME = name;
        }
    }

    public static class SlowRequest extends MbsRequest<MbsRequestTest.ProbeResponse> {
        @Parameter
        public String txCode;

        /**
         * The URL overrides the default, and the large timeout offset keeps the request from
         * timing out before the test shuts it down.
         */
        public SlowRequest(String txCode, int port) {
            super(MbsRequestTest.ProbeResponse.class);
            this.txCode = txCode;
            setUrl("http://127.0.0.1:" + port + "/cmccb/servlet/ccbNewClient");
            mRequestTimeOutOffset = 5000;
        }
    }

    @Before
    public void setUp() throws Exception {
        TxTestSupport.start();
    }

    @Test
    public void aCachedRequestIsAnsweredFromTheCache() throws Exception {
        Object[] first = TxTestSupport.sendAndWait(new CachedRequest("A"));
        assertEquals("A", ((MbsRequestTest.ProbeResponse) first[0]).NAME);

        CachedRequest again = new CachedRequest("A");
        // The repeat goes to an unreachable port, so getting back the very same object shows the
        // answer came from the cache.
        again.setUrl("http://127.0.0.1:1/unreachable");
        assertSame(first[0], TxTestSupport.sendAndWait(again)[0]);

        CachedRequest other = new CachedRequest("B");
        other.setUrl("http://127.0.0.1:1/unreachable");
        // Name B misses the cache, so the unreachable URL produces an error in slot 1.
        assertNotNull(TxTestSupport.sendAndWait(other)[1]);
    }

    @Test
    public void theCacheKeepsResponsesUpToItsSize() {
        CcbRequestCache<MbsRequestTest.ProbeResponse> cache = CcbRequestCache.getInstance();
        MbsRequestTest.ProbeResponse big = new MbsRequestTest.ProbeResponse();
        // Each response holds 3 × 1024 × 1024 = 3,145,728 chars, and the cache is expected to keep
        // only one of them, so storing the second drops the first.
        big.NAME = new String(new char[3 * 1024 * 1024]).replace('\0', 'x');
        CachedRequest first = new CachedRequest("big1"), second = new CachedRequest("big2");
        cache.putCacheResponse(cache.getCacheKey(first), big);
        cache.putCacheResponse(cache.getCacheKey(second), big);
        assertNull(cache.getCacheResponse(first));
        assertSame(big, cache.getCacheResponse(second));
        // The cache is shared, so it is emptied to keep these entries out of other tests.
        cache.clearAllCache();
    }

    @Test
    public void aRepeatIsRefusedAndRequestsAreShutDownAsTheShutdownListSays() throws Exception {
        // With a backlog of 5 the OS accepts connections but nothing reads them, so requests stay
        // pending until shut down.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Slot 0 holds the result, slot 1 the execution error and slot 2 the refusal.
            final Object[] got = new Object[3];
            ResultListener<MbsRequestTest.ProbeResponse> listener = new ResultListener<MbsRequestTest.ProbeResponse>() {
                @Override
                public void onRefused(TransactionException e) {
                    got[2] = e;
                }

                @Override
                public void onExecuted(MbsRequestTest.ProbeResponse result, Exception e) {
                    got[0] = result;
                    got[1] = e;
                }
            };
            SlowRequest inFlight = new SlowRequest("NJH004", silent.getLocalPort());
            inFlight.send(listener);
            // Sending the same object while it is in flight must be refused through onRefused
            // before send returns, since the next line checks the refusal at once.
            inFlight.send(listener);
            assertTrue(got[2] instanceof TransactionRepeatSendException);
            assertTrue(CcbRequestController.getInstance().canShutDownRequest());

            // Shutting down with true is expected to hand the pending listener a
            // connection-timeout error coded NJH004.MCLW00000012 and to empty the request list.
            CcbRequestController.getInstance().shutDownAllRequest(true);

            TransactionException e = (TransactionException) got[1];
            assertEquals("NJH004.MCLW00000012", e.getCode());
            assertEquals(TransactionException.ExceptionType.CONNECTION_TIMEOUT, e.getType());
            assertTrue(CcbRequestController.getRequests().isEmpty());

            new SlowRequest("NT0003", silent.getLocalPort()).send(new ResultListener<MbsRequestTest.ProbeResponse>() {
                @Override
                public void onExecuted(MbsRequestTest.ProbeResponse result, Exception e) {
                }
            });
            // With an NT0003 request in flight, canShutDownRequest is expected to be false, unlike
            // with NJH004; shutDownAllRequest(false) then stops it before the socket closes.
            assertFalse(CcbRequestController.getInstance().canShutDownRequest());
            CcbRequestController.getInstance().shutDownAllRequest(false);
        }
    }
}
