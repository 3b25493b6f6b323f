/*
 * Stand-in for the bank platform and TSM servers that the platform controller
 * (com.symetor.mobile.platform) and the HCE requests reach (hosts, not rebuilt): a small HTTP
 * server on this machine's loopback. It reads the form fields of each POST (or the query of a GET),
 * keeps them (last(), requests()), and answers from them: a JSON envelope ("JSON" field, the MBS
 * channel) gets {"SUCCESS":"true","txCode":...,"params":{...}} with the params it was sent; any
 * other request gets <TX><TX_CODE>..</TX_CODE><RETURN_CODE>000000</RETURN_CODE>.. with each
 * received field echoed under <TX_INFO>. A test may register an answer per TXCODE (answer()).
 * The HCE card transactions get the fields their callers read, worked out from the request and the
 * bank accounts a test adds (addAccount): on /tsm the ICMP messages (TX whose POS_PKG is the Base64
 * of a <tsm> message): ICMP01 checks the card, ICMP06 issues an SMS code it keeps (smsCode()), ICMP07
 * checks it, ICMP02 issues a Dpan for the checked account, ICMP03 hands out the card data (track 2,
 * expiry, the account in DFCC) and its first limited-use key, 3DES-sealed under the app's NetWork
 * 3DES key, ICMP04 activates or closes the card. /updatekey (HCE001, sealed the same way) and
 * /updatekeynew (QR0001) answer limited-use keys for each card and the ATC its field 55 carries.
 * /kernel (the bank core, ccbParam sealed as the eSafeLib stand-in seals it) answers IC1041 (pay
 * password), IC0154 (branch), IC5315 (Fpan and limits), IC3801/IC3802 (credit), IC1601 (transfer,
 * kept) and IP1001 (the trades and transfers kept for the card, POS_PKG sealed as Des seals it).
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
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import CCB.NETBANK.SAFE.eSafeLib;

import org.json.JSONObject;

public class TsmServer implements Closeable {

    private final HttpServer server;
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Map<String, String>, String>> answers = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> dpans = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Set<String> checkedPhones = ConcurrentHashMap.newKeySet();
    private final Map<String, List<String>> trades = new ConcurrentHashMap<>();
    private final Random random = new Random();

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

    /** A bank account a card may be applied for: the phone, pay password, balance and branch the bank holds. */
    public void addAccount(String fpan, String phone, String password, String balance, String branch) {
        Map<String, String> account = new ConcurrentHashMap<>();
        account.put("phone", phone);
        account.put("password", password);
        account.put("balance", balance);
        account.put("branch", branch);
        accounts.put(fpan, account);
    }

    /** The SMS code last sent to the phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The Dpan issued for the account, or null. */
    public String dpan(String fpan) {
        return dpans.entrySet().stream().filter(e -> e.getValue().get("fpan").equals(fpan)).map(Map.Entry::getKey).findFirst().orElse(null);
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
            String hce = custom == null ? hce(fields, txCode) : null;
            answer = custom != null ? custom.apply(fields) : hce != null ? hce : fields.containsKey("JSON") ? json(fields, txCode) : xml(fields, txCode);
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

    private String hce(Map<String, String> f, String txCode) throws Exception {
        switch (f.get("_path")) {
            case "/tsm":
                return txCode != null && txCode.startsWith("ICMP0") && f.containsKey("xmlstr") ? tsm(tags(f.get("xmlstr"))) : null;
            case "/updatekey":
                return "HCE001".equals(txCode) ? seal("<TX>" + keys(tags(open(f.get("xmlstr"))), "RES_PKG") + "</TX>") : null;
            case "/updatekeynew":
                return "QR0001".equals(txCode) ? keysNew(open(f.get("ccbParam"))) : null;
            case "/kernel":
                return kernel(f, txCode);
            default:
                return null;
        }
    }

    private String tsm(Map<String, String> tx) throws Exception {
        Map<String, String> req = tags(new String(Base64.getDecoder().decode(tx.get("POS_PKG")), StandardCharsets.UTF_8));
        Map<String, String> res = new LinkedHashMap<>();
        Map<String, String> account = accounts.get(String.valueOf(req.get("pan")));
        Map<String, String> card = dpans.get(String.valueOf(req.get("dpan")));
        String phone = req.containsKey("custMsisdn") ? req.get("custMsisdn") : req.get("msisdn");
        switch (tx.get("TX_CODE")) {
            case "ICMP01":
                if (account == null) {
                    return pkg(res, "E0101", "card not known");
                }
                res.put("panInstCode", account.get("branch"));
                res.put("phoneNum", account.get("phone"));
                return pkg(res, "0000", "");
            case "ICMP06":
                if (accounts.values().stream().noneMatch(a -> a.get("phone").equals(phone))) {
                    return pkg(res, "E0601", "phone not known");
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return pkg(res, "0000", "");
            case "ICMP07":
                if (!String.valueOf(req.get("authCode")).equals(smsCodes.get(phone))) {
                    return pkg(res, "E0701", "wrong SMS code");
                }
                checkedPhones.add(phone);
                return pkg(res, "0000", "");
            case "ICMP02":
                if (account == null || !account.get("phone").equals(phone) || !checkedPhones.remove(phone)) {
                    return pkg(res, "E0201", "account not checked");
                }
                String dpan = "621700" + String.format("%010d", Math.abs(random.nextLong()) % 10000000000L);
                card = new ConcurrentHashMap<>();
                card.put("fpan", req.get("pan"));
                card.put("processId", String.valueOf(System.nanoTime()));
                card.put("type", req.get("productCode").startsWith("0091") ? "QR" : req.get("productCode").startsWith("0101") ? "LIGHT" : "HCE");
                card.put("status", "00");
                dpans.put(dpan, card);
                res.put("dpan", dpan);
                res.put("processId", card.get("processId"));
                return pkg(res, "0000", "");
            case "ICMP03":
                if (card == null || !card.get("processId").equals(req.get("processId"))) {
                    return pkg(res, "E0301", "unknown application");
                }
                String key = key(req.get("dpan"), card.get("type"), 1);
                res.put("command", "Data=" + seal(personal(req.get("dpan"), card.get("fpan"))) + "Key=" + seal(key.substring(key.indexOf('#') + 1)));
                return pkg(res, "0000", "");
            case "ICMP04":
                if (card == null) {
                    return pkg(res, "E0401", "unknown card");
                }
                card.put("status", "4".equals(req.get("appState")) ? "03" : "01");
                return pkg(res, "0000", "");
            default:
                return null;
        }
    }

    private static String pkg(Map<String, String> res, String code, String info) {
        res.put("statusCode", code);
        res.put("statusInfo", info);
        StringBuilder tsm = new StringBuilder("<tsm>");
        res.forEach((k, v) -> tsm.append('<').append(k).append('>').append(v).append("</").append(k).append('>'));
        return "<TX><RETURN_CODE>000000</RETURN_CODE><RETURN_MSG></RETURN_MSG><TX_INFO><POS_PKG>"
                + Base64.getEncoder().encodeToString(tsm.append("</tsm>").toString().getBytes(StandardCharsets.UTF_8)) + "</POS_PKG></TX_INFO></TX>";
    }

    /** Card data lines (tag|length|value) for the Dpan, with the account in DFCC. */
    private static String personal(String dpan, String fpan) throws Exception {
        String expiry = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() + 3 * 365 * 86400000L));
        String track = dpan + "D" + expiry.substring(0, 4) + "2010000000000";
        String[] tlv = {"57", track.length() % 2 == 0 ? track : track + "F", "5F20", hex("CARD HOLDER"), "5F24", expiry,
                "5A", dpan.length() % 2 == 0 ? dpan : dpan + "F", "8E", "000000000000000042031E031F00", "5F34", "01", "5F28", "0156",
                "9F51", "0156", "9F52", "C0", "9F6C", "0000", "9F68", "00E00000", "9F5D", "000000000000", "4F", "A000000333010101",
                "82", "7C00", "50", hex("PBOC DEBIT"), "9F10", "07010103A00000010A010000000000000000",
                "9F38", "9F66049F02069F03069F1A0295055F2A029A039C019F3704", "9F6B", "000000050000", "DFCC", fpan.length() % 2 == 0 ? fpan : "0" + fpan};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tlv.length; i += 2) {
            sb.append(sb.length() == 0 ? "" : "\r\n").append(tlv[i]).append('|').append(tlv[i + 1].length() / 2).append('|').append(tlv[i + 1]);
        }
        return sb.toString();
    }

    /** A limited-use key for the card and ATC: dpan#atc#luk#generated#expires, and the key index before the LUK for QR and light cards. */
    private static String key(String dpan, String type, int atc) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(("LUK" + dpan + atc).getBytes(StandardCharsets.UTF_8));
        StringBuilder luk = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            luk.append(String.format("%02X", d[i] & 0xFF));
        }
        SimpleDateFormat hours = new SimpleDateFormat("yyMMddHH");
        String index = "HCE".equals(type) ? "" : String.format("%010d", (d[16] & 0x7FFFFFFFL) * 7 % 10000000000L) + "#";
        return dpan + "#" + String.format("%04X", atc) + "#" + index + luk + "#" + hours.format(new Date()) + "#"
                + hours.format(new Date(System.currentTimeMillis() + 7 * 86400000L));
    }

    /** Keys after the ATC the request's field 55 (tag 9F36) carries: five for an HCE card, one for a QR or light card. */
    private String keys(Map<String, String> req, String tag) throws Exception {
        Map<String, String> card = dpans.get(String.valueOf(req.get("CARDNO")));
        if (card == null) {
            return "<RETURN_MSG>unknown card</RETURN_MSG>";
        }
        Matcher atc = Pattern.compile("9F3602([0-9A-F]{4})").matcher(String.valueOf(req.get("FIELD55")).toUpperCase());
        int from = atc.find() ? Integer.parseInt(atc.group(1), 16) : 0;
        StringBuilder pkg = new StringBuilder();
        for (int i = 1; i <= ("HCE".equals(card.get("type")) ? 5 : 1); i++) {
            String key = key(req.get("CARDNO"), card.get("type"), from + i);
            pkg.append(pkg.length() == 0 ? "" : ",").append(key.substring(key.indexOf('#') + 1));
        }
        return "<" + tag + ">" + pkg + "</" + tag + ">";
    }

    private String keysNew(String plain) throws Exception {
        String xml = new String(Base64.getDecoder().decode(plain.substring(plain.indexOf("COMMPKG=") + 8)), StandardCharsets.UTF_8);
        StringBuilder res = new StringBuilder("<RESPONSE><STATUS>SUCCESS</STATUS>");
        for (String list : new String[] {"HCE", "QR", "PH"}) {
            res.append('<').append(list).append("_LIST>");
            Matcher m = Pattern.compile("<" + list + "_CARD(\\d+)>(.*?)</" + list + "_CARD\\1>", Pattern.DOTALL).matcher(xml);
            while (m.find()) {
                Map<String, String> req = tags(m.group(2));
                res.append('<').append(list).append("_CARD><CARD_NO>").append(req.get("CARDNO")).append("</CARD_NO>")
                        .append(keys(req, list + "_PKG")).append("</").append(list).append("_CARD>");
            }
            res.append("</").append(list).append("_LIST>");
        }
        return seal(Base64.getEncoder().encodeToString(res.append("</RESPONSE>").toString().getBytes(StandardCharsets.UTF_8)));
    }

    private String kernel(Map<String, String> f, String txCode) throws Exception {
        if ("IP1001".equals(txCode)) {
            Map<String, String> q = tags(new String(des(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(tags(f.get("xmlstr")).get("POS_PKG"))), StandardCharsets.UTF_8));
            StringBuilder groups = new StringBuilder();
            int count = 0;
            for (String trade : trades.getOrDefault(q.get("CRD_NO"), List.of())) {
                String day = trade.substring(0, 8);
                if (day.compareTo(q.get("STRT_DT")) >= 0 && day.compareTo(q.get("END_DT")) <= 0) {
                    groups.append("<GROUP>").append(trade).append("</GROUP>");
                    count++;
                }
            }
            String log = count == 0 ? "<TX><RESP_CODE>01</RESP_CODE><RESP_RSP>\u65e0\u7b26\u5408\u6761\u4ef6\u7684\u4ea4\u6613\u660e\u7ec6\u8bb0\u5f55</RESP_RSP></TX>"
                    : "<TX><RESP_CODE>00</RESP_CODE><OPM_ITI_ID>" + q.get("CRD_NO") + "</OPM_ITI_ID><OPM_PAGE_NO_DATA>0</OPM_PAGE_NO_DATA><GROUP_COUNT>"
                    + count + "</GROUP_COUNT>" + groups + "</TX>";
            return "<TX><RETURN_CODE>0</RETURN_CODE><POS_PKG>" + Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, log.getBytes(StandardCharsets.UTF_8))) + "</POS_PKG></TX>";
        }
        if (!f.containsKey("ccbParam")) {
            return null;
        }
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(eSafeLib.envelopeKey("NETCRYPTO"), "AES"));
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : new String(c.doFinal(Base64.getDecoder().decode(f.get("ccbParam"))), StandardCharsets.UTF_8).split("&")) {
            p.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String no = String.valueOf(p.containsKey("DCRD_NO") ? p.get("DCRD_NO") : p.get("CRD_NO"));
        Map<String, String> card = dpans.get(no);
        String fpan = card != null ? card.get("fpan") : no;
        Map<String, String> account = accounts.get(fpan);
        if (account == null) {
            return refuse("0160Z0EE1003", "account not known");
        }
        boolean paid = account.get("password").equals(p.get("PSWD"));
        switch (txCode) {
            case "IC1041":
                return paid ? ok("AMT", account.get("balance")) : refuse("0160Z0EE1021", "wrong password");
            case "IC0154":
                return ok("BRH_NO", account.get("branch"));
            case "IC5315":
                return card == null ? refuse("0160Z0EE1003", "Dpan not known") : ok("DCRD_NO", no, "CRD_NO", fpan, "MAP_STS", card.get("status"),
                        "SINGLE_TRADE_LIMIT_AMT", "1,000.00", "DAY_TRADE_LIMIT_AMT", "5,000.00", "DPAN_DAY_USED_AMT", "0.00");
            case "IC3801":
                return ok("AVAIL-CREDIT", account.get("balance"), "CRLIMIT", account.get("balance"), "AVAIL-CASH", account.get("balance"));
            case "IC3802":
                return ok("STMT-BALANCE", "0.00", "DTE-PYMT-DUE", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            case "IC1601":
                BigDecimal amount = new BigDecimal(p.get("AMT"));
                if (!paid) {
                    return refuse("0160Z0EE1021", "wrong password");
                }
                if (amount.compareTo(new BigDecimal(account.get("balance"))) > 0) {
                    return refuse("0160Z0EE7102", "balance too low");
                }
                account.put("balance", new BigDecimal(account.get("balance")).subtract(amount).toPlainString());
                trades.computeIfAbsent(no, k -> new CopyOnWriteArrayList<>()).add(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + "|-" + amount.toPlainString() + "|" + p.get("COLA_CRD_NO"));
                return ok("SVC", "0.00", "REDEF_SVC", "0.00");
            default:
                return null;
        }
    }

    private static String ok(String... fields) {
        StringBuilder sb = new StringBuilder("<TX><transaction_re>000000000000</transaction_re>");
        for (int i = 0; i < fields.length; i += 2) {
            sb.append('<').append(fields[i]).append('>').append(fields[i + 1]).append("</").append(fields[i]).append('>');
        }
        return sb.append("</TX>").toString();
    }

    private static String refuse(String code, String msg) {
        return "<TX><RETURN_CODE>" + code + "</RETURN_CODE><RETURN_MSG>" + msg + "</RETURN_MSG></TX>";
    }

    /** The app's NetWork 3DES key (DESede/CBC, Base64), as its key-update and card-load messages are sealed. */
    private static Cipher netWork(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec("HCEHCEHCEHCEHCEHCEHCEHCE".getBytes(StandardCharsets.UTF_8), "DESede"), new IvParameterSpec("12341234".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    private static String seal(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(netWork(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static String open(String sealed) throws Exception {
        return new String(netWork(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8);
    }

    /** The trade-log POS_PKG key, as util.Des seals it. */
    private static byte[] des(int mode, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec("POSPKGKEYPOSPKGKEYPOSPKG".getBytes(StandardCharsets.UTF_8), "DESede"));
        return c.doFinal(data);
    }

    private static Map<String, String> tags(String xml) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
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
