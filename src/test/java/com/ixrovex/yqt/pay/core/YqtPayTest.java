/*
 * Exercises the merchant-side pay client against a local pay server created for each test. It
 * covers parameter loading and caching, pay, refund and query calls through each request method,
 * failures reported as PayException codes, and signed request and response texts. Each test builds
 * its client from the server's /params URL and closes the server afterwards.
 */
package com.ixrovex.yqt.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrovex.yqt.common.web.support.Result;
import com.ixrovex.yqt.pay.exception.PayClientErrors;
import com.ixrovex.yqt.pay.exception.PayException;
import com.ixrovex.yqt.pay.paramstore.pojo.YqtMerchantPaySecurityInfo;
import com.ixrovex.yqt.pay.pojo.CreatePayOrderRequest;
import com.ixrovex.yqt.pay.pojo.QueryPayOrderRequest;
import com.ixrovex.yqt.pay.pojo.RefundPayOrderRequest;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.server.PayServer;

/** The merchant's part, as YqtPayExample does it, against the pay server stand-in on loopback. */
public class YqtPayTest {

    private static final String MERCHANT = "M0001";
    private static final String SECRET = "merchant-secret";
    private static final String KEY = "0123456789abcdef";

    private PayServer server;
    private YqtPay yqtPay;

    @Before
    public void setUp() throws Exception {
        // The server holds the merchant id and secret the client is built with, and the encrypt
        // key the client has to learn from /params.
        server = new PayServer(MERCHANT, SECRET, KEY, 0);
        yqtPay = YqtPayBuilder.newBuilder(MERCHANT, SECRET, server.url("/params")).build();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void loadsMerchantParamsWithBasicAuthOnce() {
        YqtMerchantPaySecurityInfo info = yqtPay.loadParamInfo().getSecurityInfo();
        assertEquals(KEY, info.getEncryptKey());
        assertEquals(server.url("/pay"), info.getRequestPayURL());
        yqtPay.signRequest("{}");
        // There must be only one fetch in all, so build, loadParamInfo and signRequest all share
        // the parameters loaded once.
        assertEquals(1, server.paramRequests());
    }

    @Test
    public void refusedOrUnsupportedParamSourceRaisesPayException() {
        // With a wrong secret the server refuses the parameter request, and build reports that as
        // the no-parameter code; a file: URL gets the unsupported-resource-type code.
        assertPayError(PayClientErrors.error_noparaminfo_code,
                () -> YqtPayBuilder.newBuilder(MERCHANT, "wrong", server.url("/params")).build());
        assertPayError(PayClientErrors.error_unsupport_resourcetype_code,
                () -> YqtPayBuilder.newBuilder(MERCHANT, SECRET, "file:///params.json").build());
    }

    @Test
    public void payRefundAndQueryReachTheServer() {
        CreatePayOrderRequest pay = new CreatePayOrderRequest();
        pay.setOutOrderId("O-1");
        pay.setPayAmt(100);
        yqtPay.requestPay(pay);

        RefundPayOrderRequest refund = new RefundPayOrderRequest();
        refund.setOutOrderId("O-1");
        refund.setRefundAmt(new BigDecimal(40));
        // The server works the answer out from the order: 100 paid less 40 refunded leaves 60 that
        // can still be refunded.
        assertEquals(60, yqtPay.refundOrder(refund).get("maxRefundAmount"));

        QueryPayOrderRequest query = new QueryPayOrderRequest();
        query.setOutOrderId("O-1");
        Map<String, Object> order = yqtPay.refundInfo(query);
        assertEquals(40, order.get("refundAmout"));

        String url = server.url("/query");
        String json = "{\"outOrderId\":\"O-1\"}";
        // The same query through the plain method and the encrypting method must name the same
        // order that refundInfo returned.
        assertEquals(order.get("payOrderId"), yqtPay.requestYqtPay(json, url, "query").get("payOrderId"));
        assertEquals(order.get("payOrderId"), yqtPay.requestYqtPayEncrypt(json, url, "query").get("payOrderId"));
        assertEquals("SUCCESS", YqtPay.requestYqtPayOrgText(json, url, "query").getResponseCode());
        Result<?> missing = yqtPay.requestYqtPayOrgTextEncrypt("{\"outOrderId\":\"O-2\"}", url, "query");
        // Here an unknown order comes back as a Result carrying the failure code, not as a thrown
        // PayException.
        assertEquals(PayClientErrors.error_requestpayfail_code, missing.getResponseCode());
    }

    @Test
    public void failedAnswerRaisesPayException() {
        CreatePayOrderRequest pay = new CreatePayOrderRequest();
        pay.setOutOrderId("O-1");
        pay.setPayAmt(100);
        yqtPay.requestPay(pay);
        // A second payment with the same order id is refused, as are a refund of 101 against 100
        // paid and a query with no order id.
        assertPayError(PayClientErrors.error_requestpayfail_code, () -> yqtPay.requestPay(pay));

        RefundPayOrderRequest refund = new RefundPayOrderRequest();
        refund.setOutOrderId("O-1");
        refund.setRefundAmt(new BigDecimal(101));
        assertPayError(PayClientErrors.error_requestpayfail_code, () -> yqtPay.refundOrder(refund));
        assertPayError(PayClientErrors.error_requestpayfail_code,
                () -> yqtPay.requestYqtPay("{}", server.url("/query"), "query"));
    }

    @Test
    public void signedTextsParseBack() {
        String text = "{\"outOrderId\":\"O-1\",\"payAmt\":100}";
        String request = yqtPay.signRequest(text);
        String sender = Base64.getEncoder().encodeToString(MERCHANT.getBytes());
        // The request text is the Base64 merchant id, a "|" and a part that hides the JSON;
        // praseRequest must return the JSON unchanged.
        assertTrue(request.startsWith(sender + "|"));
        assertFalse(request.contains("outOrderId"));
        assertEquals(text, yqtPay.praseRequest(request));

        String response = yqtPay.signResponse(text);
        assertNotNull(response);
        assertEquals(text, yqtPay.praseResponse(response));

        // The second part reused under another merchant id must fail the merchant check, and a
        // text with no second part must fail to decrypt.
        String other = Base64.getEncoder().encodeToString("M0002".getBytes()) + "|" + request.split("\\|")[1];
        assertPayError(PayClientErrors.error_invalidmerchantId_code, () -> yqtPay.praseRequest(other));
        assertPayError(PayClientErrors.error_decrptfail_code, () -> yqtPay.praseRequest(sender));
    }

    private static void assertPayError(String code, Runnable call) {
        // fail throws an AssertionError, which this catch does not take, so a call that returns
        // normally fails the test; a PayException with another code fails on assertEquals.
        try {
            call.run();
            fail("expected " + code);
        } catch (PayException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
