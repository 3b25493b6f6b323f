/*
 * Stand-in for the bank's servers (hosts, not rebuilt), as one small HTTP server on this machine's
 * loopback; shared() starts it once and points CcbAddress's hosts at it.
 * - Mobile bank gateway (a form with "JSON" = {"request":[{"txCode","id","params"}]}): answers
 *   {"response":[{"txCode","id","status":"01","result":...}]}. Code tables (NER001-003, NJH001,
 *   NJH004, NJH005, NCS001) answer the rows added with addRow that are newer than the request's
 *   (UPD_)TIMESTAMP; blue-net NPP001-004 keep each customer's grants and footprints; any other
 *   transaction code answers its own params. A request without txCode gets a top-level error, a
 *   blue-net request without customer gets status "00" with an errCode.
 * - E-bank servlets (/CCBIS/..., and the message push platform .../B2BMainPlat): params, or
 *   ccbParam as the eSafeLib stand-in leaves it (plain "k=v&k=v"), and multipart uploads (a file
 *   part adds "<name>_SIZE"); A26001/AN6001 answer the time, others {"SUCCESS":true, ...the
 *   params}; SJPX01 also opens a flow number (PLAT_FLOW_NO).
 * - Website servlet (/tran/...): TXCODE 100119 opens a session (cookie), ZX2005 answers the time,
 *   other requests need the session (else ERRORCODE 0060Z1108006).
 * - Security server (/NCCB/...): ccbParam "&TXCODE=..&COMMPKG=Base64(json)"; answers the business
 *   json with the success code of the proxy (Ret_Trgt_Cd 0) or the route (Res_Rtn_Code 000000).
 *   Face models: a create keeps the SHA-256 of the sent image among the customer's faces (the customer
 *   is Crdt_No, else Cst_ID, else the device's HARDWARESN); a query answers whether the customer has
 *   any; a verify (UnionFaceModelVerify, CommFaceModelVerify, ZXQYFaceModelVerify) answers in
 *   Ret_Enc_Inf whether the sent image is one of them (Cmp_Rslt_Ind "true"/"false", StrUsInd_1
 *   "0"/"1"), or refuses when the customer has none. YZSSCVerify gives an SMS code of the asked
 *   length for the token, MsgCodeVerify accepts only that code. RID001 (gateway) checks the ID
 *   number's check digit.
 * - Anything else: GET serves what putFile stored, other requests answer their params as JSON.
 */
package stub.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.symetor.framework.config.CcbAddress;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BankServer implements Closeable {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, String> TABLE_KEYS = new LinkedHashMap<>();

    static {
        TABLE_KEYS.put("NER001", "ARRAY");
        TABLE_KEYS.put("NER002", "ARRAY");
        TABLE_KEYS.put("NER003", "ARRAY");
        TABLE_KEYS.put("NJH005", "PAGE_ARRAY");
        TABLE_KEYS.put("NJH001", "PAGE_ARRAY");
        TABLE_KEYS.put("NJH004", "FUNC_ARRAY");
        TABLE_KEYS.put("NCS001", "CITY_ARRAY");
    }

    private static BankServer shared;

    private final ServerSocket server;
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> grants = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> footprints = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> faces = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    public BankServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "BankServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** The server of this class loader, started on a free port, with CcbAddress's hosts pointed at it. */
    public static synchronized BankServer shared() throws IOException {
        if (shared == null) {
            shared = new BankServer(0);
            String url = shared.url("");
            CcbAddress.setHOST_MBS(url);
            CcbAddress.setHostMbsProduct(url);
            CcbAddress.setHOST_EBS(url);
            CcbAddress.setHOST_CCBCOM(url);
            CcbAddress.setHostSecurity(url);
            CcbAddress.setYinXinTransactionHost(shared.url("/NCCB/MNECV6B2BMainPlat"));
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        BankServer server = new BankServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("bank server: " + server.url(""));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    /** Adds a row to the code table that the transaction code downloads. */
    public void addRow(String txCode, Map<String, Object> row) {
        tables.computeIfAbsent(txCode, k -> new CopyOnWriteArrayList<>()).add(row);
    }

    public void putFile(String path, String content) {
        files.put(path, content.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** One HTTP/1.1 request: its line, headers (names in lower case) and body, and the answer's extra headers. */
    private static class Exchange {
        String method;
        String path;
        String query;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body;
        final StringBuilder answerHeaders = new StringBuilder();
    }

    private interface Handler {
        Object handle(Exchange exchange, Map<String, String> params) throws Exception;
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            Exchange exchange = new Exchange();
            String[] line = readLine(in).split(" ");
            exchange.method = line[0];
            int q = line[1].indexOf('?');
            exchange.path = q < 0 ? line[1] : line[1].substring(0, q);
            exchange.query = q < 0 ? null : line[1].substring(q + 1);
            for (String header; !(header = readLine(in)).isEmpty(); ) {
                int colon = header.indexOf(':');
                exchange.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(exchange.headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            int length = Integer.parseInt(exchange.headers.getOrDefault("content-length", "0"));
            exchange.body = new byte[length];
            for (int read = 0, n; read < length && (n = in.read(exchange.body, read, length - read)) > 0; read += n) {
            }
            Handler handler = exchange.path.startsWith("/CCBIS/") || exchange.path.endsWith("B2BMainPlat") ? this::ebank : exchange.path.startsWith("/tran/") ? this::website
                    : exchange.path.startsWith("/NCCB/") ? this::security : this::other;
            answer(exchange, handler, out);
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private void answer(Exchange exchange, Handler handler, OutputStream out) throws IOException {
        byte[] body;
        String status = "200 OK";
        String type = "application/json;charset=UTF-8";
        try {
            Object answer = handler.handle(exchange, params(exchange));
            if (answer == null) {
                status = "404 Not Found";
                body = new byte[0];
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "text/plain;charset=UTF-8";
            } else {
                body = JSON.writeValueAsBytes(answer);
            }
        } catch (Exception e) {
            status = "400 Bad Request";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        String head = "HTTP/1.1 " + status + "\r\nDate: " + httpDate() + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n" + exchange.answerHeaders + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Query and body parameters; a multipart file part gives its file name and "<name>_SIZE", its length. */
    private static Map<String, String> params(Exchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(exchange.query, "&", params);
        byte[] body = exchange.body;
        String type = exchange.headers.get("content-type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                int file = part.indexOf("filename=\"");
                if (file >= 0 && file < head) {
                    params.put(key + "_SIZE", String.valueOf(value.length()));
                    params.putIfAbsent(key, part.substring(file + 10, part.indexOf('"', file + 10)));
                } else {
                    params.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), "&", params);
        }
        return params;
    }

    private static void parseQuery(String text, String separator, Map<String, String> into) {
        Map<String, String> pairs = new LinkedHashMap<>();
        split(text, separator, pairs);
        pairs.forEach((key, value) -> into.put(decode(key), decode(value)));
    }

    /** "k=v" pairs as they are (the security server's Base64 package keeps its '+'). */
    private static void split(String text, String separator, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split(separator.equals("|") ? "\\|" : separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    // ---- mobile bank gateway, generic posts and static files ----

    private Object other(Exchange exchange, Map<String, String> params) throws Exception {
        if (params.containsKey("JSON")) {
            return gateway(JSON.readValue(params.get("JSON"), Map.class));
        }
        if ("GET".equals(exchange.method) && files.containsKey(exchange.path)) {
            return files.get(exchange.path);
        }
        return params.isEmpty() ? null : params;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> gateway(Map<String, Object> json) {
        List<Object> answers = new ArrayList<>();
        for (Object each : (List<Object>) json.get("request")) {
            Map<String, Object> request = (Map<String, Object>) each;
            String txCode = (String) request.get("txCode");
            if (txCode == null || txCode.isEmpty()) {
                return map("error", map("errCode", "XHWP0000001", "errMessage", "缺少交易码"));
            }
            Map<String, Object> params = (Map<String, Object>) request.get("params");
            Object result;
            try {
                result = transaction(txCode, params);
            } catch (Refused refused) {
                answers.add(map("txCode", txCode, "id", request.get("id"), "status", "00",
                        "result", map("errCode", refused.code, "errMessage", refused.getMessage())));
                continue;
            }
            answers.add(map("txCode", txCode, "id", request.get("id"), "status", "01", "result", result));
        }
        return map("response", answers);
    }

    private Object transaction(String txCode, Map<String, Object> params) {
        if (TABLE_KEYS.containsKey(txCode)) {
            Object since = params.containsKey("UPD_TIMESTAMP") ? params.get("UPD_TIMESTAMP") : params.get("TIMESTAMP");
            String after = digits(since);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : tables.getOrDefault(txCode, new ArrayList<>())) {
                if (after.isEmpty() || digits(row.get("UPD_TIMESTAMP")).compareTo(after) > 0) {
                    rows.add(row);
                }
            }
            return map(TABLE_KEYS.get(txCode), rows);
        }
        if (txCode.startsWith("NPP")) {
            return blueNet(txCode, params);
        }
        if ("RID001".equals(txCode)) {
            return map("CHECK_RESULT", validId(String.valueOf(params.get("ID"))) ? "1200000000" : "1200000002");
        }
        return params;
    }

    /** An 18-character resident ID number whose last character is its ISO 7064 MOD 11-2 check digit. */
    private static boolean validId(String id) {
        if (!id.matches("[0-9]{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String digits(Object value) {
        return value == null ? "" : value.toString().replaceAll("[^0-9]", "");
    }

    private Object blueNet(String txCode, Map<String, Object> params) {
        Map<String, String> p = new LinkedHashMap<>();
        parseQuery((String) params.get("ccbParam"), "|", p);
        String customer = p.get("Crdt_TpCd") + ":" + p.get("Crdt_No");
        if (p.get("Crdt_No") == null || p.get("Crdt_No").isEmpty()) {
            throw new Refused("NPP0000001", "客户证件信息不完整");
        }
        Map<String, Map<String, Object>> granted = grants.computeIfAbsent(customer, k -> new ConcurrentHashMap<>());
        switch (txCode) {
            case "NPP001": {
                List<Object> methods = new ArrayList<>();
                List<Object> platforms = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> grant : granted.entrySet()) {
                    platforms.add(grant.getValue());
                    if (grant.getKey().startsWith(p.get("CoPlf_ID") + ":")) {
                        methods.add(map("Ctfn_TpCd", grant.getKey().substring(grant.getKey().indexOf(':') + 1),
                                "Ahn_Dt_Tm", grant.getValue().get("Ahn_Dt_Tm"), "strtUsInd", "1"));
                    }
                }
                return map("CTFN_GROUP", methods, "PLTFRM_GROUP", platforms);
            }
            case "NPP002":
                if ("1".equals(p.get("strtUsInd"))) {
                    granted.put(p.get("CoPlf_ID") + ":" + p.get("Ctfn_TpCd"), map("CoPlf_ID", p.get("CoPlf_ID"),
                            "Pltfrm_Nm", p.get("Pltfrm_Nm"), "Ahn_Dt_Tm", now(), "strtUsInd", "1"));
                } else {
                    granted.remove(p.get("CoPlf_ID") + ":" + p.get("Ctfn_TpCd"));
                }
                return map();
            case "NPP003":
                footprints.add(map("customer", customer, "Ctfn_TpCd", p.get("Ctfn_TpCd"), "CoPlf_ID", p.get("CoPlf_ID"),
                        "Pltfrm_Nm", p.get("Pltfrm_Nm"), "Mnplt_Dt_Tm", now()));
                return map();
            default: {
                List<Object> track = new ArrayList<>();
                for (Map<String, Object> footprint : footprints) {
                    if (customer.equals(footprint.get("customer"))) {
                        Map<String, Object> row = new LinkedHashMap<>(footprint);
                        row.remove("customer");
                        track.add(row);
                    }
                }
                return map("TRACK_GROUP", track);
            }
        }
    }

    private static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- e-bank ----

    private Object ebank(Exchange exchange, Map<String, String> params) {
        Map<String, Object> answer = new LinkedHashMap<>(params);
        parseQuery(params.get("ccbParam"), "&", params);
        String txCode = params.get("TXCODE");
        if (txCode == null || txCode.isEmpty()) {
            return map("SUCCESS", false, "ERRORCODE", "0130Z1100001", "ERRORMSG", "缺少交易码");
        }
        if ("A26001".equals(txCode) || "AN6001".equals(txCode)) {
            return map("SUCCESS", true, "CUR_TIME", System.currentTimeMillis());
        }
        answer.putAll(params);
        answer.remove("ccbParam");
        answer.put("SUCCESS", true);
        if ("SJPX01".equals(txCode)) {
            answer.put("PLAT_FLOW_NO", UUID.randomUUID().toString().replace("-", ""));
        }
        return answer;
    }

    // ---- website ----

    private Object website(Exchange exchange, Map<String, String> params) {
        String txCode = params.get("TXCODE");
        if ("100119".equals(txCode)) {
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            exchange.answerHeaders.append("Set-Cookie: JSESSIONID=").append(session).append("; Path=/\r\n");
            return map("SUCCESS", true);
        }
        if ("ZX2005".equals(txCode)) {
            return map("M_TIME", System.currentTimeMillis());
        }
        String cookie = exchange.headers.get("cookie");
        boolean inSession = false;
        for (String session : sessions) {
            inSession |= cookie != null && cookie.contains("JSESSIONID=" + session);
        }
        if (!inSession) {
            return map("ERRORCODE", "0060Z1108006", "ERRORMSG", "会话已超时，请重新进入");
        }
        Map<String, Object> answer = new LinkedHashMap<>(params);
        Map<String, String> inside = new LinkedHashMap<>();
        parseQuery(params.get("ccbParam"), "&", inside);
        answer.putAll(inside);
        answer.remove("ccbParam");
        answer.put("SUCCESS", true);
        return answer;
    }

    // ---- security server ----

    @SuppressWarnings("unchecked")
    private Object security(Exchange exchange, Map<String, String> params) throws IOException {
        Map<String, String> ccbParam = new LinkedHashMap<>();
        split(params.get("ccbParam"), "&", ccbParam);
        String pkg = ccbParam.get("COMMPKG");
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean route = exchange.path.endsWith("TXRoute");
        if (pkg == null || ccbParam.get("TXCODE") == null) {
            answer.put(route ? "Res_Rtn_Code" : "Ret_Trgt_Cd", "SEC0000001");
            answer.put(route ? "Res_Rtn_Msg" : "Rslt_Ret_Inf", "报文不完整");
        } else {
            Map<String, Object> business = JSON.readValue(Base64.getMimeDecoder().decode(pkg), Map.class);
            answer.putAll(business);
            answer.put("TXCODE", ccbParam.get("TXCODE"));
            try {
                Map<String, Object> inner = securityTransaction(ccbParam.get("TXCODE"), business);
                if (inner != null) {
                    answer.put("Ret_Enc_Inf", JSON.writeValueAsString(inner));
                }
                answer.put(route ? "Res_Rtn_Code" : "Ret_Trgt_Cd", route ? "000000" : "0");
                answer.put(route ? "Res_Rtn_Msg" : "Rslt_Ret_Inf", "交易成功");
            } catch (Refused refused) {
                answer.put(route ? "Res_Rtn_Code" : "Ret_Trgt_Cd", refused.code);
                answer.put(route ? "Res_Rtn_Msg" : "Rslt_Ret_Inf", refused.getMessage());
            }
        }
        return JSON.writeValueAsBytes(answer);
    }

    /** The face and identity transactions' inner answer (Ret_Enc_Inf); null for the others. */
    private Map<String, Object> securityTransaction(String txCode, Map<String, Object> p) {
        String customer = first(p.get("Crdt_No"), p.get("Cst_ID"), p.get("HARDWARESN"));
        String image = String.valueOf(p.get("base64_Ecrp_Txn_Inf"));
        switch (txCode) {
            case "UnionFaceModelCreate":
            case "FaceModelCreate":
                faces.computeIfAbsent(customer, k -> ConcurrentHashMap.newKeySet()).add(sha256(image));
                return map();
            case "UnionFaceModelQuery":
            case "FaceModelQuery":
                if (!faces.containsKey(customer)) {
                    throw new Refused(txCode.startsWith("Union") ? "XDBTS1001453" : "XDBTS0040100", "查不到模型信息");
                }
                return map();
            case "UnionFaceModelVerify":
            case "CommFaceModelVerify":
            case "ZXQYFaceModelVerify": {
                Set<String> kept = faces.get(customer);
                if (kept == null) {
                    throw new Refused("XDBTS1001453", "查不到模型信息");
                }
                String digest = sha256(image);
                boolean match = kept.contains(digest);
                return map("Cmp_Rslt_Ind", String.valueOf(match), "Smlr_Dgr_Cmnt", match ? "1.00" : "0.00",
                        "Rslt_Ret_Inf", match ? "比对一致" : "比对不一致", "Enc_Rslt_Info", digest,
                        "SYS_EVT_TRACE_ID", UUID.randomUUID().toString(), "StrUsInd_1", match ? "0" : "1");
            }
            case "YZSSCVerify": {
                StringBuilder code = new StringBuilder();
                SecureRandom random = new SecureRandom();
                for (int i = Integer.parseInt(first(p.get("SMS_Vld_CD_Len"), "6")); i > 0; i--) {
                    code.append(random.nextInt(10));
                }
                smsCodes.put(p.get("Tokn_Ctfn_ID") + ":" + p.get("Crdt_No"), code.toString());
                return map("SYS_EVT_TRACE_ID", UUID.randomUUID().toString(), "VldCDClrtxt_Inf_Cntnt", code.toString());
            }
            case "MsgCodeVerify":
                if (!String.valueOf(p.get("SMS_Vld_CD")).equals(smsCodes.remove(p.get("Tokn_Ctfn_ID") + ":" + p.get("Crdt_No")))) {
                    throw new Refused("XDBTS0000404", "短信验证码错误");
                }
                return map("SYS_EVT_TRACE_ID", UUID.randomUUID().toString());
            default:
                return null;
        }
    }

    private static String first(Object... values) {
        for (Object value : values) {
            if (value != null && !value.toString().isEmpty()) {
                return value.toString();
            }
        }
        return "";
    }

    /** SHA-256 of the image that the Base64 text carries. */
    private static String sha256(String base64) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(Base64.getMimeDecoder().decode(base64))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
