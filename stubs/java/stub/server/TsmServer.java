/*
 * Stand-in for the bank platform and TSM servers that the platform controller
 * (com.symetor.mobile.platform) and the HCE requests reach (hosts, not rebuilt): a small HTTP
 * server on this machine's loopback. It reads the form fields of each POST (or the query of a GET),
 * keeps them (last(), requests()), and answers from them: a JSON envelope ("JSON" field, the MBS
 * channel) gets {"SUCCESS":"true","txCode":...,"params":{...}} with the params it was sent; any
 * other request gets <TX><TX_CODE>..</TX_CODE><RETURN_CODE>000000</RETURN_CODE>.. with each
 * received field echoed under <TX_INFO>. A test may register an answer per TXCODE (answer()).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.json.JSONObject;

public class TsmServer implements Closeable {

    private final HttpServer server;
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Map<String, String>, String>> answers = new ConcurrentHashMap<>();

    public TsmServer() throws IOException {
        this(0);
    }

    /** On the given loopback port (0: any free one); the platform's settings asset names 18081. */
    public TsmServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    /** Answers requests whose TXCODE is txCode with what the function makes of their fields. */
    public void answer(String txCode, Function<Map<String, String>, String> answer) {
        answers.put(txCode, answer);
    }

    public List<Map<String, String>> requests() {
        return requests;
    }

    public Map<String, String> last() {
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = form(body + "&" + (query == null ? "" : query));
        fields.put("_path", exchange.getRequestURI().getPath());
        requests.add(fields);
        String txCode = txCode(fields);
        String answer;
        try {
            Function<Map<String, String>, String> custom = txCode == null ? null : answers.get(txCode);
            answer = custom != null ? custom.apply(fields) : fields.containsKey("JSON") ? json(fields, txCode) : xml(fields, txCode);
        } catch (Exception e) {
            answer = "<TX><RETURN_CODE>999999</RETURN_CODE><RETURN_MSG>" + e + "</RETURN_MSG></TX>";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Set-Cookie", "CCBIBS1=" + Integer.toHexString(requests.size()) + "; Path=/");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String txCode(Map<String, String> fields) {
        for (String key : fields.keySet()) {
            if ("TXCODE".equalsIgnoreCase(key)) {
                return fields.get(key);
            }
        }
        if (fields.containsKey("JSON")) {
            try {
                return new JSONObject(fields.get("JSON")).getJSONArray("request").getJSONObject(0).getString("txCode");
            } catch (Exception e) {
                return fields.get("TXCODES");
            }
        }
        return null;
    }

    private static String json(Map<String, String> fields, String txCode) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("SUCCESS", "true");
        answer.put("txCode", txCode);
        try {
            answer.put("params", new JSONObject(fields.get("JSON")).getJSONArray("request").getJSONObject(0).getJSONObject("params"));
        } catch (Exception e) {
            answer.put("params", new JSONObject());
        }
        return answer.toString();
    }

    private static String xml(Map<String, String> fields, String txCode) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX><TX_CODE>")
                .append(txCode == null ? "" : txCode).append("</TX_CODE><RETURN_CODE>000000</RETURN_CODE><RETURN_MSG>OK</RETURN_MSG><TX_INFO>");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getKey().matches("[A-Za-z_][A-Za-z0-9_]*")) {
                sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
            }
        }
        return sb.append("</TX_INFO></TX>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
