/*
 * Tests MbsRequest sending and reply parsing against the stub server that setUp starts.
 * ProbeRequest declares its parameters as @Parameter fields, and the echoed ProbeResponse shows
 * how each was packed. A filled value comes back, an empty required one comes back empty, and an
 * empty optional one is missing. Further tests cover the multi-channel parameter, a server error
 * code, a timeout against a silent socket, an answer in mock mode, and a checked parameter refused
 * before sending.
 */
package com.symetor.framework.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.symetor.common.param.CommonParam;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.bluenet.MbsNPP001Request;
import com.symetor.framework.transaction.bluenet.MbsNPP001Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MbsRequestTest {

    /**
     * Fields share the request parameter names and are filled from the reply; a field the reply
     * lacks stays null, as NICKNAME does.
     */
    public static class ProbeResponse extends MbsTransactionResponse {
        public String NAME;
        public String NOTE;
        public String NICKNAME;
    }

    public static class ProbeRequest extends MbsRequest<ProbeResponse> {
        @Parameter
        public String txCode = "NT0001";
        @Parameter
        public String NAME = "张三";
        @Parameter
        public String NOTE = "";
        /**
         * With required = false an empty value is expected to be left out of the reply, so
         * NICKNAME comes back null while NOTE comes back "".
         */
        @Parameter(required = false)
        public String NICKNAME = "";

        public ProbeRequest() {
            super(ProbeResponse.class);
        }
    }

    @Before
    public void setUp() throws Exception {
        TxTestSupport.start();
    }

    @Test
    public void sendPacksTheFieldsAndParsesTheReply() throws Exception {
        Object[] got = TxTestSupport.sendAndWait(new ProbeRequest());

        assertNull(got[1]);
        ProbeResponse response = (ProbeResponse) got[0];
        assertEquals("张三", response.NAME);
        assertEquals("", response.NOTE);
        assertNull(response.NICKNAME);
    }

    /**
     * Feeds a PC0001 reply whose mbsChannel value is escaped JSON setting isEnableMbsChannel to
     * the flag.
     */
    private static void setMbsChannel(boolean enabled) {
        CommonParam.processResponse(RuntimeEnvironment.getApplication(), "{\"response\":[{\"txCode\":\"PC0001\",\"result\":{\"Result\":\"true\","
                + "\"ParamArray\":[{\"TimeStamp\":\"20990101000000\",\"AppName\":\"yqt\",\"ParamName\":\"mbsChannel\",\"ParamValue\":"
                + "\"{\\\"result\\\":{\\\"isEnableMbsChannel\\\":" + enabled + "}}\"}]}}]}");
    }

    @Test
    public void aRequestIsSentWhileTheMultiChannelParameterIsOn() throws Exception {
        // CommonParam is initialised first so the parameter below has somewhere to be stored.
        CommonParam.init(RuntimeEnvironment.getApplication());
        setMbsChannel(true);
        try {
            Object[] got = TxTestSupport.sendAndWait(new ProbeRequest());

            assertNull(got[1]);
            assertEquals("张三", ((ProbeResponse) got[0]).NAME);
        } finally {
            // Sets the channel back off in finally so later tests send the usual way.
            setMbsChannel(false);
        }
    }

    @Test
    public void aServerErrorCodeReachesTheListener() throws Exception {
        ProbeRequest request = new ProbeRequest();
        // The stub server answers NPP002 with an error, and the code reaching the listener is
        // expected to be NPP002.NPP0000001, with no result.
        request.txCode = "NPP002";

        Object[] got = TxTestSupport.sendAndWait(request);

        assertNull(got[0]);
        assertEquals("NPP002.NPP0000001", ((TransactionException) got[1]).getCode());
    }

    @Test
    public void aTimeoutReachesTheListener() throws Exception {
        // With a backlog of 1 and accept never called, the connection opens but no reply comes, so
        // the 300 offset runs out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ProbeRequest request = new ProbeRequest();
            request.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/cmccb/servlet/ccbNewClient");
            request.mRequestTimeOutOffset = 300;

            Object[] got = TxTestSupport.sendAndWait(request);

            TransactionException e = (TransactionException) got[1];
            assertEquals(TransactionException.ExceptionType.CONNECTION_TIMEOUT, e.getType());
            // A timeout's code is expected to start with the request's txCode and a dot.
            assertTrue(e.getCode(), e.getCode().startsWith("NT0001."));
        }
    }

    @Test
    public void mockModeAnswersFromTheTxcodeAsset() throws Exception {
        MbsNPP001Request request = new MbsNPP001Request();
        request.setCache(true);

        // Only slot 0 is read; the answer must carry a first CTFN_GROUP entry whose Ctfn_TpCd is
        // 06.
        MbsNPP001Response response = (MbsNPP001Response) TxTestSupport.sendAndWait(request)[0];

        assertEquals("06", response.CTFN_GROUP.get(0).Ctfn_TpCd);
    }

    public static class CheckedRequest extends MbsRequest<ProbeResponse> {
        @Parameter
        public String txCode = "NT0004";
        @Parameter
        @ParameterChecker
        public String ACC_NO = "";

        public CheckedRequest() {
            super(ProbeResponse.class);
        }
    }

    @Test
    public void anEmptyCheckedParameterIsRefusedBeforeSending() {
        final Object[] got = new Object[2];
        new CheckedRequest().send(new ResultListener<ProbeResponse>() {
            @Override
            public void onRefused(TransactionException e) {
                got[0] = e;
            }

            @Override
            public void onExecuted(ProbeResponse result, Exception e) {
                got[1] = e;
            }
        });

        // The refusal arrives before send returns, and onExecuted is never reached, so slot 1
        // stays null.
        assertTrue(got[0] instanceof TransactionParamsCheckException);
        assertNull(got[1]);
    }
}
