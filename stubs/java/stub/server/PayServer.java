/*
 * Stand-in for the merchant pay server (a host, not rebuilt): a small HTTP server on this machine's
 * loopback for one merchant. It serves the merchant's pay parameters behind Basic auth, and takes
 * pay, refund and query requests, keeping orders and refunds in memory. A request in the AES form
 * ("Base64(merchant id)|Base64(AES/CBC text)") is answered in AES, plain JSON in plain JSON.
 * Answers are {"responseCode": "SUCCESS" or an error code, "responseMsg": ..., "data": ...}.
 * Run alone: java stub.server.PayServer [merchantId secret aesKey port]; it prints the resource URL.
 */
package stub.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayServer implements Closeable {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final String merchantId;
    private final String secret;
    private final String aesKey;
    private final HttpServer server;
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final AtomicInteger paramRequests = new AtomicInteger();

    public PayServer(String merchantId, String secret, String aesKey, int port) throws IOException {
        this.merchantId = merchantId;
        this.secret = secret;
        this.aesKey = aesKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/params", this::params);
        server.createContext("/pay", exchange -> answer(exchange, this::pay));
        server.createContext("/refund", exchange -> answer(exchange, this::refund));
        server.createContext("/query", exchange -> answer(exchange, this::query));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PayServer server = args.length < 4 ? new PayServer("M0001", "merchant-secret", "0123456789abcdef", 8089)
                : new PayServer(args[0], args[1], args[2], Integer.parseInt(args[3]));
        System.out.println("resourceUrl: " + server.url("/params"));
    }

    public String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    /** How many times the merchant parameters were asked for. */
    public int paramRequests() {
        return paramRequests.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void params(HttpExchange exchange) throws IOException {
        paramRequests.incrementAndGet();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String expected = merchantId + ":" + secret;
        String given = null;
        if (auth != null && auth.startsWith("Basic ")) {
            given = new String(Base64.getUrlDecoder().decode(auth.substring(6).trim().replace('+', '-').replace('/', '_')),
                    StandardCharsets.UTF_8);
        }
        if (!expected.equals(given)) {
            send(exchange, 401, JSON.writeValueAsString(result("ERR_00007", "unauthorised", null)));
            return;
        }
        Map<String, Object> security = new LinkedHashMap<>();
        security.put("encryptMode", "aes");
        security.put("encryptKey", aesKey);
        security.put("yqtMerchantId", merchantId);
        security.put("requestPayURL", url("/pay"));
        security.put("refundOrderUrl", url("/refund"));
        security.put("refundInfoUrl", url("/query"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("yqtMerchantId", merchantId);
        data.put("securityInfo", security);
        send(exchange, 200, JSON.writeValueAsString(result("SUCCESS", null, data)));
    }

    private interface Operation {
        Map<String, Object> apply(Map<String, Object> request);
    }

    private void answer(HttpExchange exchange, Operation operation) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        boolean encrypted = !body.startsWith("{");
        Map<String, Object> answer;
        try {
            String text = body;
            if (encrypted) {
                String[] parts = body.split("\\|");
                String sender = new String(Base64.getDecoder().decode(parts[0]), StandardCharsets.UTF_8);
                if (!merchantId.equals(sender)) {
                    throw new Refused("ERR_00005", "unknown merchant " + sender);
                }
                text = new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(parts[1])), StandardCharsets.UTF_8);
            }
            answer = result("SUCCESS", null, operation.apply(JSON.readValue(text, Map.class)));
        } catch (Refused e) {
            answer = result(e.code, e.getMessage(), null);
        } catch (Exception e) {
            answer = result("ERR_00008", String.valueOf(e.getMessage()), null);
        }
        String text = JSON.writeValueAsString(answer);
        send(exchange, 200, encrypted
                ? Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)))
                : text);
    }

    private Map<String, Object> pay(Map<String, Object> request) {
        Object outOrderId = request.get("outOrderId");
        Number amount = (Number) request.get("payAmt");
        if (outOrderId == null || amount == null || amount.longValue() <= 0) {
            throw new Refused("ERR_00006", "outOrderId and a positive payAmt are needed");
        }
        Map<String, Object> order = new LinkedHashMap<>(request);
        order.put("payOrderId", "P" + sequence.incrementAndGet());
        order.put("payStatus", "NEW");
        order.put("refundAmout", 0L);
        order.put("refunds", new ArrayList<Map<String, Object>>());
        if (orders.putIfAbsent(outOrderId.toString(), order) != null) {
            throw new Refused("ERR_00006", "order " + outOrderId + " exists");
        }
        return order;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> refund(Map<String, Object> request) {
        Map<String, Object> order = find(request);
        Number amount = (Number) request.get("refundAmt");
        long refunded = ((Number) order.get("refundAmout")).longValue();
        long left = ((Number) order.get("payAmt")).longValue() - refunded;
        if (amount == null || amount.longValue() <= 0 || amount.longValue() > left) {
            throw new Refused("ERR_00006", "refund of " + amount + " exceeds " + left);
        }
        Map<String, Object> refund = new LinkedHashMap<>();
        refund.put("refundOrderId", "R" + sequence.incrementAndGet());
        refund.put("outOrderId", order.get("outOrderId"));
        refund.put("refundAmout", amount.longValue());
        refund.put("maxRefundAmount", left - amount.longValue());
        refund.put("status", amount.longValue() == left ? "04" : "03");
        ((List<Map<String, Object>>) order.get("refunds")).add(refund);
        order.put("refundAmout", refunded + amount.longValue());
        return refund;
    }

    private Map<String, Object> query(Map<String, Object> request) {
        return find(request);
    }

    private Map<String, Object> find(Map<String, Object> request) {
        Object outOrderId = request.get("outOrderId");
        Map<String, Object> order = outOrderId == null ? null : orders.get(outOrderId.toString());
        if (order == null) {
            throw new Refused("ERR_00006", "no order " + outOrderId);
        }
        return order;
    }

    private byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new Refused("ERR_00003", String.valueOf(e.getMessage()));
        }
    }

    private static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Map<String, Object> result(String code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("responseCode", code);
        result.put("responseMsg", message);
        result.put("data", data);
        return result;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
