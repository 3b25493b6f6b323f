/*
 * Drives each kind of transaction request in the framework against a local BankServer and checks
 * the parsed replies. Each request subclass fixes its TXCODE and ACC_NO in @Parameter fields and
 * passes its reply class to the super constructor, so a test can compare the reply's ACC_NO with
 * the value that was sent. Replies are awaited through sent, which wraps TxTestSupport.sendAndWait
 * and fails on any exception the listener reports. The XML request is the one exception: it
 * overrides send to fetch and parse the body itself, and its test awaits it through
 * TxTestSupport.await directly. setUp must run before any test so that server is set.
 */
package com.symetor.framework.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.symetor.common.net.httpconnection.MbsCookieEntity;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.transaction.ebank.EbsMsgPushP5Request;
import com.symetor.framework.transaction.ebank.EbsP2Request;
import com.symetor.framework.transaction.ebank.EbsP2TransactionResponse;
import com.symetor.framework.transaction.ebank.EbsP3FileRequest;
import com.symetor.framework.transaction.ebank.EbsP3Request;
import com.symetor.framework.transaction.ebank.EbsP3TransactionResponse;
import com.symetor.framework.transaction.securityserver.SecurityServerRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.transaction.website.WebsiteRequestV1;
import com.symetor.framework.transaction.website.WebsiteRequestV2;
import com.symetor.framework.transaction.website.WebsiteV1TransactionResponse;
import com.symetor.framework.transaction.website.WebsiteV2TransactionResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.BankServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionBasesTest {

    /**
     * Shared reply for the security server, route, static URL and generic requests. The tests
     * expect each field to be filled from the reply key of the same name, and each test reads only
     * the fields its own request produces.
     */
    public static class Reply extends GenericResponse {
        public String TXCODE;
        public String ACC_NO;
        public String PHOTO_SIZE;
        public String Ret_Trgt_Cd;
        public String Res_Rtn_Code;
        public String TITLE;
    }

    public static class P2Reply extends EbsP2TransactionResponse {
        public String ACC_NO;
    }

    /**
     * PHOTO_SIZE is read only by the upload test, which expects it to hold the byte count of the
     * file it sent, as a string.
     */
    public static class P3Reply extends EbsP3TransactionResponse {
        public String ACC_NO;
        public String PHOTO_SIZE;
    }

    public static class W1Reply extends WebsiteV1TransactionResponse {
        public String ACC_NO;
    }

    public static class W2Reply extends WebsiteV2TransactionResponse {
        public String ACC_NO;
    }

    public static class P2 extends EbsP2Request<P2Reply> {
        @Parameter
        public String TXCODE = "SJ0001";
        @Parameter
        public String ACC_NO = "6217000010001";

        public P2() {
            super(P2Reply.class);
        }
    }

    /**
     * Reuses P2Reply for its answer. The push test also requires the request's URL to start with
     * the local server's root.
     */
    public static class Push extends EbsMsgPushP5Request<P2Reply> {
        @Parameter
        public String TXCODE = "P5PUSH";
        @Parameter
        public String ACC_NO = "6217000010009";

        public Push() {
            super(P2Reply.class);
        }
    }

    public static class P3 extends EbsP3Request<P3Reply> {
        @Parameter
        public String TXCODE = "SJ0002";
        @Parameter
        public String ACC_NO = "6217000010002";

        public P3() {
            super(P3Reply.class);
        }
    }

    /**
     * No ACC_NO is sent, so only PHOTO_SIZE is checked. PHOTO can only be assigned after
     * super(...), so it starts null and holds the file once the constructor returns.
     */
    public static class Upload extends EbsP3FileRequest<P3Reply> {
        @Parameter
        public String TXCODE = "SJ0003";
        @Parameter
        public File PHOTO;

        public Upload(File photo) {
            super(P3Reply.class);
            PHOTO = photo;
        }
    }

    public static class W1 extends WebsiteRequestV1<W1Reply> {
        @Parameter
        public String TXCODE = "100200";
        @Parameter
        public String ACC_NO = "6217000010004";

        /**
         * The tests pass true to open a website session before sending. They pass false after
         * clearing cookies, to exercise renewing an expired session and resending the request.
         */
        public W1(boolean refreshCookieFirst) {
            super(W1Reply.class);
            refreshCookieRequired = refreshCookieFirst;
        }
    }

    public static class W2 extends WebsiteRequestV2<W2Reply> {
        @Parameter
        public String ACC_NO = "6217000010005";

        public W2() {
            super(W2Reply.class);
            // Unlike the other requests here, W2 sets its transaction code through setTxCode
            // rather than a TXCODE parameter field.
            setTxCode("100201");
        }
    }

    public static class Security extends SecurityServerRequest<Reply> {
        @Parameter
        public String TXCODE = "SEC001";
        @Parameter
        public String ACC_NO = "6217000010006";

        public Security() {
            super(Reply.class);
        }
    }

    public static class Route extends SecurityServerTxRouteRequest<Reply> {
        @Parameter
        public String TXCODE = "SEC002";
        @Parameter
        public String ACC_NO = "6217000010007";

        public Route() {
            super(Reply.class);
        }
    }

    /**
     * Notice carries no parameters and only fetches the URL it is given. The test points it at a
     * JSON file that it has just put on the server.
     */
    public static class Notice extends StaticUrlRequest<Reply> {
        public Notice(String url) {
            super(Reply.class);
            setUrl(url);
        }
    }

    public static class Generic extends GenericRequest<Reply> {
        @Parameter
        public String ACC_NO = "6217000010008";

        public Generic() {
            super(Reply.class);
            // TXCODE is assigned without being declared here, so it is a field inherited from
            // GenericRequest.
            TXCODE = "GN0001";
        }
    }

    public static class XmlReply extends XmlTransactionResponese {
        public String TITLE;
    }

    public static class Xml extends XmlTransactionRequest<XmlReply> {
        public Xml(String url) {
            super(XmlReply.class);
            setUrl(url);
        }

        /**
         * Builds a GET MbsRequest to the set URL and parses its text content into an XmlReply.
         * parseResult is given the element name BODY, so TITLE must sit inside BODY, as it does in
         * the XML the test serves.
         */
        @Override
        protected XmlReply send() throws TransactionException {
            MbsRequest request = new MbsRequest(true, CcbApplication.getInstance());
            request.setUrl(getUrl());
            request.setMethod("GET");
            return new XmlReply().parseResult(request.http4Result().getStrContent(), "BODY", XmlReply.class);
        }
    }

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        // TxTestSupport.start returns BankServer.shared(), so every test in this class talks to
        // the same server instance.
        server = TxTestSupport.start();
    }

    /**
     * Fails with the exception's text as the assertion message if the listener reported one. If
     * the wait in TxTestSupport.await gives up (200 polls × 50 ms, about 10 s), both slots stay
     * null. The null result then reaches the caller's cast, and the field read on it fails there
     * instead.
     */
    private static Object sent(TransactionRequest request) throws Exception {
        Object[] got = TxTestSupport.sendAndWait(request);
        assertNull(String.valueOf(got[1]), got[1]);
        return got[0];
    }

    @Test
    public void ebankP2P3AndFileUpload() throws Exception {
        assertEquals("6217000010001", ((P2Reply) sent(new P2())).ACC_NO);
        // The first P2 exchange is expected to have set the server time in ServerCacheManager.
        assertTrue(ServerCacheManager.getInstance().isServerTimeInitialized());
        assertEquals("6217000010002", ((P3Reply) sent(new P3())).ACC_NO);

        // The temporary file holds 1234 zero bytes, so the reply's PHOTO_SIZE is expected to be
        // "1234".
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[1234]);
        }
        assertEquals("1234", ((P3Reply) sent(new Upload(photo))).PHOTO_SIZE);
    }

    /** Issue 17, job 4: the message push request goes to the push host, here the stand-in. */
    @Test
    public void msgPushP5AnswerIsParsed() throws Exception {
        Push push = new Push();
        // server.url("/") is the server root, so this prefix check passes only if the push
        // request's URL points at this server.
        assertTrue(push.getUrl().startsWith(server.url("/")));
        assertEquals("6217000010009", ((P2Reply) sent(push)).ACC_NO);
    }

    @Test
    public void websiteV1AndV2OpenASessionFirst() throws Exception {
        assertEquals("6217000010004", ((W1Reply) sent(new W1(true))).ACC_NO);
        assertEquals("6217000010005", ((W2Reply) sent(new W2())).ACC_NO);
    }

    @Test
    public void anExpiredWebsiteSessionIsRenewedAndTheRequestResent() throws Exception {
        // Clearing the cookie store and passing false leaves no session. The request can only
        // reach the expected ACC_NO by obtaining a new session and resending.
        MbsCookieEntity.getInstance().clearCookie();
        assertEquals("6217000010004", ((W1Reply) sent(new W1(false))).ACC_NO);
    }

    @Test
    public void securityServerAndRoute() throws Exception {
        Reply proxy = (Reply) sent(new Security());
        // The proxy reply is checked through Ret_Trgt_Cd and the route reply through Res_Rtn_Code,
        // each against the value this test expects, alongside the echoed ACC_NO.
        assertEquals("0", proxy.Ret_Trgt_Cd);
        assertEquals("6217000010006", proxy.ACC_NO);
        Reply route = (Reply) sent(new Route());
        assertEquals("000000", route.Res_Rtn_Code);
        assertEquals("6217000010007", route.ACC_NO);
    }

    @Test
    public void staticUrlGenericAndXml() throws Exception {
        // putFile places the JSON at this path, and the same path, turned into a full URL by
        // server.url, is what Notice fetches.
        server.putFile("/static/notice.json", "{\"TITLE\":\"维护通知\"}");
        assertEquals("维护通知", ((Reply) sent(new Notice(server.url("/static/notice.json")))).TITLE);

        assertEquals("6217000010008", ((Reply) sent(new Generic())).ACC_NO);

        server.putFile("/static/notice.xml", "<DOCUMENT><BODY><TITLE>维护通知</TITLE></BODY></DOCUMENT>");
        // send(listener) is called on the Xml request directly rather than through sent, so the
        // exception slot xml[1] is never checked here.
        Object[] xml = TxTestSupport.await(listener -> new Xml(server.url("/static/notice.xml")).send(listener));
        assertEquals("维护通知", ((XmlReply) xml[0]).TITLE);
    }
}
